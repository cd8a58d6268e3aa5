// Stand-in for Flutter's basic message channel (BasicMessageChannel, not served), under the name the
// app's merged code gives it: a named channel on the engine's messenger whose incoming messages go to
// the handler that is set. No engine runs here, so no message arrives.
package channels

import app.util.io.BinaryMessenger
import messaging.Codec

class MessageChannel(
    val messenger: BinaryMessenger,
    val name: String,
    val codec: Codec,
    val taskQueue: Any? = null,
    val mask: Int = 0
) {
    fun interface Reply {
        fun reply(message: Any?)
    }

    fun interface MessageHandler {
        fun onMessage(message: Any?, reply: Reply)
    }

    var handler: MessageHandler? = null
        private set

    fun setMessageHandler(handler: MessageHandler?) {
        this.handler = handler
    }

    /** The handler of the method calls when the channel carries method calls (a method channel). */
    var callHandler: app.util.io.MethodCallHandler? = null
        private set

    fun setCallHandler(handler: app.util.io.MethodCallHandler?) {
        callHandler = handler
    }
}
