// Stand-in for the CameraX Flutter plugin's Pigeon message handler (Flutter plugin code, not served):
// the handler of one FocusMeteringAction.Builder channel hands the message's arguments to the API's
// call of that channel and replies with the result wrapped as Pigeon does, or the error.
package camerax

import channels.MessageChannel

class FocusMeteringHandler(
    private val api: FocusMeteringActionBuilderApi,
    private val index: Int
) : MessageChannel.MessageHandler {
    override fun onMessage(message: Any?, reply: MessageChannel.Reply) {
        val args = message as? List<*> ?: emptyList<Any?>()
        val wrapped = try {
            listOf(api.call(index, args))
        } catch (e: Throwable) {
            listOf(e.javaClass.simpleName, e.toString(), null)
        }
        reply.reply(wrapped)
    }
}
