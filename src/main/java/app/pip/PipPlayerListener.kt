package app.pip

import android.util.Size
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

/** Tells the PiP draw bundle the video's size once the player knows it, so its renderer is made. */
class PipPlayerListener(private val bundle: PipGlDrawBundle) : Player.Listener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (videoSize.width == 0 || videoSize.height == 0) return
        bundle.size = Size(videoSize.width, videoSize.height)
        bundle.ready = true
        bundle.updateRenderer()
    }
}
