// Stand-in for the CameraX Flutter plugin's Pigeon codec (Flutter plugin code, not served), under the
// name the app's merged code gives it ([kind] picks the plugin's codec; all kinds write the same
// values): a message is written as tagged values (null, booleans, numbers, strings, bytes, lists and
// maps) and read back the same. No engine runs here, so only this side reads what it writes.
package camerax

import messaging.Codec
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

class PigeonCodec(val kind: Int) : Codec {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val bytes = ByteArrayOutputStream()
        write(DataOutputStream(bytes), message)
        val array = bytes.toByteArray()
        return ByteBuffer.allocateDirect(array.size).put(array).also { it.flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val array = ByteArray(message.remaining())
        message.duplicate().get(array)
        return read(DataInputStream(array.inputStream()))
    }

    private fun write(out: DataOutputStream, value: Any?) {
        when (value) {
            null -> out.writeByte(0)
            is Boolean -> out.writeByte(if (value) 1 else 2)
            is Int -> { out.writeByte(3); out.writeInt(value) }
            is Long -> { out.writeByte(4); out.writeLong(value) }
            is Number -> { out.writeByte(5); out.writeDouble(value.toDouble()) }
            is String -> { out.writeByte(6); out.writeUTF(value) }
            is ByteArray -> { out.writeByte(7); out.writeInt(value.size); out.write(value) }
            is List<*> -> { out.writeByte(8); out.writeInt(value.size); value.forEach { write(out, it) } }
            is Map<*, *> -> {
                out.writeByte(9); out.writeInt(value.size)
                value.forEach { (k, v) -> write(out, k); write(out, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    private fun read(input: DataInputStream): Any? = when (val type = input.readByte().toInt()) {
        0 -> null
        1 -> true
        2 -> false
        3 -> input.readInt()
        4 -> input.readLong()
        5 -> input.readDouble()
        6 -> input.readUTF()
        7 -> ByteArray(input.readInt()).also { input.readFully(it) }
        8 -> List(input.readInt()) { read(input) }
        9 -> LinkedHashMap<Any?, Any?>().also { map -> repeat(input.readInt()) { map[read(input)] = read(input) } }
        else -> throw IllegalArgumentException("Message corrupted: type $type")
    }
}
