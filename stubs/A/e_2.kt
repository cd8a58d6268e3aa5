// A shortened, merged class (A.e_2, not served): here kind 13, the handler of the engine's
// flutter/accessibility channel for [target]. No engine runs here to send accessibility messages, and a
// message that does arrive is answered with no result.
package A

import channels.MessageChannel

class e_2(@JvmField val kind: Int, @JvmField val target: Any?) : MessageChannel.MessageHandler {
    override fun onMessage(message: Any?, reply: MessageChannel.Reply) {
        reply.reply(null)
    }
}
