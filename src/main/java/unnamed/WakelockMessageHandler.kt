/*
 * Handles one wakelock channel message and picks the action by kind. Kind 0 toggles through the
 * API using the first message argument. Any other kind reports whether the bound activity's window
 * keeps the screen on. Each path replies once, with either a one-item result list or the error
 * wrapped by PigeonErrors.wrapError.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager
import channels.MessageChannel
import pigeon.PigeonErrors
import plugin.ApiExceptionParser
import wakelock.WakeLockException

internal class WakelockMessageHandler(
    private val api: WakelockHostApi,
    private val kind: Int,
) : MessageChannel.MessageHandler {

    override fun onMessage(message: Any?, reply: MessageChannel.Reply) {
        when (kind) {
            0 -> {
                val toggleArg = (message as List<*>)[0] as EffectQueryCallable
                val res2 = try {
                    (api as ApiExceptionParser).toggle(toggleArg)
                    listOf(null)
                } catch (e: Throwable) {
                    PigeonErrors.wrapError(e)
                }
                reply.reply(res2)
            }

            else -> {
                val res2 = try {
                    // A null binding throws NullPointerException and a null activity throws
                    // WakeLockException, and the catch below wraps both.
                    val activity = (api as ApiExceptionParser).binding!!.activity as Activity?
                        ?: throw WakeLockException()
                    // Only the FLAG_KEEP_SCREEN_ON bit is tested, so other window flags don't
                    // change the result.
                    val isOn = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
                    listOf(AudioSender(isOn))
                } catch (e: Throwable) {
                    PigeonErrors.wrapError(e)
                }
                reply.reply(res2)
            }
        }
    }
}
