/*
 * Routes SurfaceTexture frame-available callbacks by kind: 0 raises a FrameFlag's flag, 1 latches
 * the frame for a PlayerHolder, builds a DecodedFrame and asks its VideoPlayerThread to draw, and
 * any other value latches the frame for a PipGlDrawBundle and copies out its transform matrix.
 * target must have the type its kind expects, or the cast throws ClassCastException.
 */
package app.frame

import app.decoding.DecodedFrame
import app.pip.PipGlDrawBundle
import app.decoder.MusicPlayer as PlayerHolder
import app.utils.LogConfig
import app.util4.SdkLog
import app.video.player.VideoPlayerThread
import android.graphics.SurfaceTexture
import android.util.Log

// kind selects which kind of object target is and how a new frame is handled for it
class FrameListener(val kind: Int, val target: Any) :
    SurfaceTexture.OnFrameAvailableListener {
    override fun onFrameAvailable(surface: SurfaceTexture) {
        when (kind) {
            0 -> {
                (target as FrameFlag).flag.set(true)
            }

            1 -> {
                val player = target as PlayerHolder
                surface.updateTexImage()
                // Stays null if building the frame fails, and the thread is still handed that null
                // below, so a failed frame replaces its previous decodeInfo.
                var decodeInfo: DecodedFrame? = null
                try {
                    val index = player.pendingCount
                    val session = player.exoPlayer
                    // The current media item's index selects the record range; a missing player or
                    // an index past the list end both end in the exception caught below.
                    val range = session?.let { player.recordRanges.getOrNull(it.currentMediaItemIndex) }
                        ?: throw IllegalArgumentException("Required value was null.")

                    player.updateDecodeParams()

                    // getValue throws NoSuchElementException when the mediaId has no params, which
                    // the RuntimeException catch also handles.
                    val params = player.decodeParams.getValue(range.mediaId)

                    decodeInfo = DecodedFrame(index, params)
                } catch (e: RuntimeException) {
                    Log.e("ExoPlayerImpl", "Cannot create frame!", e)
                    // The SDK log copy is written only when a logger is configured.
                    val cliToolsLogger = LogConfig.logger
                    if (cliToolsLogger != null) {
                        SdkLog.log("ExoPlayerImpl", "Cannot create frame!")
                    }
                }

                player.resetSpeed()
                val current = player.videoSource
                if (current != null) {
                    val thread = current.target
                    val safeThread = (thread as VideoPlayerThread).also {
                        it.decodeInfo = decodeInfo
                    }
                    safeThread.drawFrame(0, false, true, safeThread.viewport, true)
                }
            }

            else -> {
                val bundle = target as PipGlDrawBundle
                val texture = bundle.surfaceTexture
                // On the first frame only, the bundle is marked ready and its renderer updated
                // before the image is latched.
                if (!bundle.ready) {
                    bundle.ready = true
                    bundle.updateRenderer()
                }
                texture.updateTexImage()
                // Read after updateTexImage so the matrix matches the frame just latched.
                texture.getTransformMatrix(bundle.transformMatrix)
            }
        }
    }
}
