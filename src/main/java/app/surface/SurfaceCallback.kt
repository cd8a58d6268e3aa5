/*
 * Forwards SurfaceHolder lifecycle events by kind: 0 to a BarcodeView, 2 to a PlayerRef that must
 * also be a MediaPlayer and a MediaDelegate, and any other value to a FlutterSurface. In the
 * Flutter case, create and destroy record availability first, and every event then does nothing
 * while the renderer is null or the surface is released. A target that does not match its kind
 * makes the cast throw ClassCastException.
 */
package app.surface

import app.delegate.MediaDelegate
import app.flutter.FlutterSurface
import app.player.MediaPlayer
import app.player.PlayerRef
import android.util.Log
import android.view.SurfaceHolder
import com.journeyapps.barcodescanner.BarcodeView

// kind selects which kind of object target is and how surface events are forwarded to it
class SurfaceCallback(val kind: Int, val target: Any) : SurfaceHolder.Callback {
    override fun surfaceChanged(surfaceHolder :SurfaceHolder?, i: Int, i2: Int, i3: Int) {
        when (kind) {
            0 -> {
                // A null holder is only logged, leaving the stored size unchanged.
                if (surfaceHolder == null) {
                    Log.e("g", "*** WARNING *** surfaceChanged() gave us a null surface!")
                } else {
                    val bcv = target as BarcodeView
                    // i2 and i3 are the new width and height; i, the pixel format, is not used.
                    bcv.V = SurfaceSize(i2, i3)
                    bcv.g()
                }
            }

            // Size changes need no handling for the media player.
            2 -> {}

            else -> {
                val surface = target as FlutterSurface
                // The guard makes the elvis throw below unreachable unless renderer is cleared
                // between these two reads.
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

            2 -> {
                val ref = target as PlayerRef
                // The new surface is attached to the player before it seeks to position 1.
                val surface = holder.surface
                (ref as MediaPlayer).setVideoSurface(surface)
                (ref as MediaDelegate).seekTo(1)
            }

            else -> {
                val surface = target as FlutterSurface
                // Set before the early return so availability is tracked even when no renderer is
                // attached.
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

            2 -> {
                // Passing null detaches the destroyed surface from the player.
                val ref = target as PlayerRef
                (ref as MediaPlayer).setVideoSurface(null)
            }

            else -> {
                val surface = target as FlutterSurface
                // Cleared before the guard, so the flag turns false even when the renderer is gone
                // or released.
                surface.surfaceAvailable = false
                if (surface.renderer == null || surface.released) return
                val lVar = surface.renderer
                    ?: throw IllegalStateException("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.")
                lVar.f()
            }
        }
    }
}
