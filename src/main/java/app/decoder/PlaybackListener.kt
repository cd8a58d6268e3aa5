/*
 * Passes ExoPlayer errors and the first rendered frame on to the ExoVideoPlayer's listener. Errors
 * are also logged to logcat, and to SdkLog when LogConfig.immersiveScroll is set.
 */
package app.decoder

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PlaybackListener(val player: ExoVideoPlayer) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        Log.w("ExoPreviewVideoPlayer", "onPlayerError ", error)
        if (LogConfig.immersiveScroll != null) {
            SdkLog.log("ExoPreviewVideoPlayer", "onPlayerError ")
        }
        // If no listener is set, the error is only logged.
        player.listener?.onError(error)
    }

    override fun onRenderedFirstFrame() {
        player.listener?.onFirstFrame()
    }
}
