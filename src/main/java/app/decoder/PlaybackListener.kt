package app.decoder

import android.util.Log
import app.util4.Logger2
import app.utils.LogConfig
import q1.E_2
import q1.H_2

/**
 * player.listener is read on each callback, so a listener set later still receives events. With
 * none set, the events are dropped.
 */
class PlaybackListener(val player: ExoVideoPlayer) : H_2 {
    override fun A(error: E_2) {
        // Errors are logged before being forwarded, even when no listener is set.
        Log.w("ExoPreviewVideoPlayer", "onPlayerError ", error)
        if (LogConfig.immersiveScroll != null) {
            Logger2.log("ExoPreviewVideoPlayer", "onPlayerError ")
        }
        player.listener?.onError(error)
    }

    override fun y() {
        player.listener?.onFirstFrame()
    }
}
