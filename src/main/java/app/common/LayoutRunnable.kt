package app.common

import android.view.View
import app.decoder.ExoVideoPlayer

/**
 * Work posted for [target] ([kind] tells the posting classes apart: 2 the preview video player,
 * 23 the V2 timeline's video container): kind 2 reports the preview player's position and posts
 * itself again 30 ms later while the player tracks it; a view target is asked for a new layout
 * pass; other targets have nothing to lay out.
 */
class LayoutRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        if (kind == 2 && target is ExoVideoPlayer) {
            if (target.isTracking) {
                target.previewCallback?.onVideoPlaying(target.player.currentPosition)
                target.handler.postDelayed(this, 30L)
            }
            return
        }
        (target as? View)?.requestLayout()
    }
}
