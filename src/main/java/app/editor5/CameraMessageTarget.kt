package app.editor5

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.cancel

/**
 * ExoAudioPlayer's blocks without an argument: kind 0 makes its main-thread handler, kind 1 pauses,
 * kind 2 releases the player and its scope.
 */
internal class CameraMessageTarget(private val owner: ExoAudioPlayer, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> return Handler(Looper.getMainLooper())
            1 -> {
                owner.player?.playWhenReady = false
                owner.playJob?.cancel()
            }
            else -> {
                owner.playJob?.cancel()
                owner.player?.release()
                owner.player = null
                owner.coroutineContext2?.cancel()
                owner.coroutineContext2 = null
            }
        }
        return Unit
    }
}
