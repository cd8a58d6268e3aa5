/*
 * Routes player position and error callbacks to one of several view models by kind, casting target
 * on each call, so a target of the wrong type for its kind fails with a ClassCastException.
 * Positions are stored, emitted or queued on a handler, and errors are logged, with kind 4 also
 * posting the error as a one-shot navigation event.
 */
package app.editor

import android.os.Message
import android.util.Log
import app.captions2.PlayerStateHelper
import app.editor3.EditorViewModel
import app.effects.error.EffectFailure
import app.gallery.host.OnceValue
import app.trimmer.VideoTrimmerViewModel
import app.util4.SdkLog
import app.utils.LogConfig

/** Forwards player position and error callbacks to the [target] selected by [kind] */
class PlayerCallbackDispatcher(
    val kind: Int,
    val target: Any
) {

    fun onPosition(position: Int) {
        when (kind) {
            0 -> {
                val viewModel = target as BasePlaybackViewModel
                viewModel.position = position
                viewModel.positionState.value = position

                val range = viewModel.range
                // A position at or past the range's upper bound makes play seek back to the lower
                // bound, which gives looped playback.
                if (range != null && position >= range.upper) {
                    Log.d("BasePlaybackViewModel", "Playback range limit!")
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.forward("BasePlaybackViewModel", "Playback range limit!")
                    }
                    viewModel.play(updateState = true)
                }
            }

            1 -> (target as TimelineBaseViewModel).rangeObserver(position.toLong())

            // Kind 2 ignores positions and only logs errors.
            2 -> Unit

            3 -> {
                val helper = target as PlayerStateHelper
                helper.position = position
                helper.positionFlow.tryEmit(position.toLong())
                val handler = helper.handler
                // Pending messages are cleared first so only the latest position waits, sent as
                // what 0 with the position in arg1.
                handler.removeCallbacksAndMessages(null)
                handler.sendMessage(Message.obtain(handler, 0, position, 0))
            }

            4 -> (target as EditorViewModel).positionLiveData.postValue(position)

            else -> {
                val handler = (target as VideoTrimmerViewModel).positionHandler
                handler.removeCallbacksAndMessages(null)
                handler.sendMessage(Message.obtain(handler, 0, position, 0))
            }
        }
    }

    fun onError(error: EffectFailure) {
        when (kind) {
            0 -> Unit
            1 -> logWarning("TimelineBaseViewModel", "Playback error: $error")
            2 -> logWarning("CoverVM", "Player error: Error while playing/seeking video or audio. Event = $error")
            3 -> logWarning("VEV2PlayerStateHelper", "Playback error: $error")
            4 -> {
                logWarning("EditorViewModel", "Playback error: $error")
                // To the editor's observer of the player's failures (EditorEventObserver kind 1).
                (target as EditorViewModel).navigationEvent.postValue(OnceValue(error))
            }
            else -> logWarning("VideoTrimmerViewModel", "Playback error: $error")
        }
    }

    private fun logWarning(tag: String, message: String) {
        // Logged locally on every call; forwarded to SdkLog only when a remote logger is set.
        Log.w(tag, message, null)
        if (LogConfig.remoteLogger != null) {
            SdkLog.forward(tag, message)
        }
    }
}
