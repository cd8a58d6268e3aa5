package app.surface

import app.camera.ui.CameraViewModel
import app.camera.ui.ScreenSizeParams
import app.delegate.MediaDelegate
import app.flutter.FlutterSurface
import app.player.MediaPlayer
import app.player.PlayerRef
import app.render2.SurfaceOutput
import app.video.player.PlayerMessageHandler
import app.video.player.VideoPlayerThread
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import com.journeyapps.barcodescanner.BarcodeView
import java.util.concurrent.CountDownLatch

// kind selects which kind of object target is and how surface events are forwarded to it
class SurfaceCallback(val kind: Int, val target: Any) : SurfaceHolder.Callback {
    override fun surfaceChanged(surfaceHolder :SurfaceHolder?, i: Int, i2: Int, i3: Int) {
        when (kind) {
            0 -> {
                // A null holder is only logged, and the stored size keeps its old value.
                if (surfaceHolder == null) {
                    Log.e("g", "*** WARNING *** surfaceChanged() gave us a null surface!")
                } else {
                    val bcv = target as BarcodeView
                    bcv.V = SurfaceSize(i2, i3)
                    bcv.g()
                }
            }

            1 -> {
                val thread = target as VideoPlayerThread
                val handler = thread.handler
                val handler2 = handler as PlayerMessageHandler
                // Message 3 carries the new width and height as arg1 and arg2, for the player
                // thread to handle.
                handler2.sendMessage(handler2.obtainMessage(3, i2, i3))
            }

            2 -> {}

            3 -> {
                val viewModel = target as CameraViewModel
                // The layout state is replaced by a copy that holds the new surface width and
                // height.
                viewModel.setLayoutState(
                    ScreenSizeParams.copy(
                        viewModel.layoutState, 0, Size(
                            i2, i3
                        ), 1
                    )
                )
            }

            4 -> {}

            else -> {
                val surface = target as FlutterSurface
                // This early return already covers a null renderer, so the throw below is reached
                // only if renderer changes between the two reads.
                if (surface.renderer == null || surface.released) return
                val lVar = surface.renderer
                    ?: throw IllegalStateException("changeSurfaceSize() should only be called when flutterRenderer is non-null.")
                lVar.a.onSurfaceChanged(i2, i3)
            }
        }
    }
    override fun surfaceCreated(holder: SurfaceHolder) {
        when (kind) {
            0 -> {
            }

            1 -> {
                val thread = target as VideoPlayerThread
                val player = thread.handler as PlayerMessageHandler
                val surface = holder.surface
                // The surface is handed over in message 2, so the player thread, not this
                // callback, starts using it.
                player.sendMessage(player.obtainMessage(2, surface))
            }

            2 -> {
                val ref = target as PlayerRef
                val surface = holder.surface
                (ref as MediaPlayer).setVideoSurface(surface)
                (ref as MediaDelegate).seekTo(1)
            }

            3 -> {}
            4 -> {}
            else -> {
                val surface = target as FlutterSurface
                // Availability is recorded before the renderer check, so it holds even while no
                // renderer is attached.
                surface.surfaceAvailable = true
                if (surface.renderer == null || surface.released) return
                surface.connectSurfaceToRenderer()
            }
        }
    }
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        when (kind) {
            0 -> {
                val bcv = target as BarcodeView
                bcv.V = null
            }

            1 -> {
                val latch = CountDownLatch(1)
                val player = target as VideoPlayerThread
                // sendMessage returns false once the looper has quit. Nothing would then count the
                // latch down, so no wait happens.
                val handler = player.handler as PlayerMessageHandler
                // wait until the player thread has handled the release message
                if (handler.sendMessage(handler.obtainMessage(4, latch))) latch.await()
            }

            2 -> {
                // The surface is cleared so the player stops drawing into a surface that is being
                // destroyed.
                val ref = target as PlayerRef
                (ref as MediaPlayer).setVideoSurface(null)
            }

            3 -> {}
            4 -> {
                val pipDrawBundle = target as SurfaceOutput
                pipDrawBundle.releaseSurface()
            }

            else -> {
                val surface = target as FlutterSurface
                // The flag is cleared before the renderer check, matching how surfaceCreated sets
                // it.
                surface.surfaceAvailable = false
                if (surface.renderer == null || surface.released) return
                val lVar = surface.renderer
                    ?: throw IllegalStateException("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.")
                lVar.f()
            }
        }
    }
}
