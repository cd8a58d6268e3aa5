// Stand-in for the CameraX Flutter plugin's Pigeon message handler (Flutter plugin code, not served):
// the handler of one channel hands the message's arguments to the API's call of that channel and
// replies with the result wrapped as Pigeon does, or the error.
package camerax

import channels.MessageChannel
import pigeon.PigeonErrors

class PigeonMessageHandler(
    private val api: PigeonHostApi,
    private val index: Int
) : MessageChannel.MessageHandler {
    override fun onMessage(message: Any?, reply: MessageChannel.Reply) {
        val args = message as? List<*> ?: emptyList<Any?>()
        val wrapped = try {
            listOf(api.call(index, args))
        } catch (e: Throwable) {
            PigeonErrors.wrapError(e)
        }
        reply.reply(wrapped)
    }
}
