// Stand-in for Flutter's standard method codec (StandardMethodCodec, not served), under the name the app's
// merged code gives it: a method call is written as [method, arguments], a success answer as [0, result]
// and an error answer as [1, code, message, details], each with the tagged values of camerax.PigeonCodec.
package Ed

import camerax.PigeonCodec
import messaging.Codec
import java.nio.ByteBuffer

class x_2 : Codec {
    /** A decoded method call: its method name [a] and its arguments [b]. */
    class Call(@JvmField val a: String, @JvmField val b: Any?)

    private val values = PigeonCodec(0)

    override fun encodeMessage(message: Any?): ByteBuffer? = values.encodeMessage(message)

    override fun decodeMessage(message: ByteBuffer?): Any? = values.decodeMessage(message)

    fun encodeCall(method: String, arguments: Any?): ByteBuffer = values.encodeMessage(listOf(method, arguments))!!

    /** Reads a method call; a message that isn't one is refused. */
    fun b(buffer: ByteBuffer?): Call {
        val call = values.decodeMessage(buffer) as? List<*>
        val method = call?.getOrNull(0) as? String ?: throw IllegalArgumentException("Method call corrupted")
        return Call(method, call.getOrNull(1))
    }

    /** The success answer carrying [result]. */
    fun c(result: Any?): ByteBuffer = values.encodeMessage(listOf(0, result))!!

    /** The error answer with [code], [message] and [details]. */
    fun e(code: String, message: String?, details: Any?): ByteBuffer =
        values.encodeMessage(listOf(1, code, message, details))!!

    companion object {
        @JvmField
        val a = x_2()

        /** The same codec, under the name the engine's own channels use. */
        @JvmField
        val INSTANCE = a
    }
}
