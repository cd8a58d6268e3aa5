package app.surface

import app.camera.ui.CameraViewModel
import app.render2.SurfaceOutput
import app.video.player.PlayerMessageHandler
import app.video.player.VideoPlayerThread
import android.util.Size
import android.view.SurfaceHolder
import java.util.concurrent.CountDownLatch

// The kinds of SurfaceCallback that the program constructs (1: VideoPlayerThread, 3: CameraViewModel,
// 4: SurfaceOutput, 5: the trimmer's preview size); the other kinds stay in SurfaceCallback.kt, which is not built.
class SurfaceCallback(val kind: Int, val target: Any) : SurfaceHolder.Callback {
    /** Kind 5, the trimmer's preview: [onSizeChanged] takes the surface's new width and height. */
    constructor(onSizeChanged: (Size) -> Unit) : this(5, onSizeChanged)

    override fun surfaceChanged(surfaceHolder :SurfaceHolder?, i: Int, i2: Int, i3: Int) {
        when (kind) {
            1 -> {
                val thread = target as VideoPlayerThread
                val handler = thread.getHandler()
                val handler2 = handler as PlayerMessageHandler
                // Message 3 carries the new width and height as arg1 and arg2, for the player
                // thread to handle.
                handler2.sendMessage(handler2.obtainMessage(3, i2, i3))
            }

            3 -> {
                val viewModel = target as CameraViewModel
                // The layout state is replaced by a copy that holds the new surface width and
                // height.
                viewModel.setLayoutState(
                    viewModel.layoutState.copy(renderSize = Size(i2, i3))
                )
            }

            4 -> {}

            5 -> (target as (Size) -> Unit)(Size(i2, i3))
        }
    }
    override fun surfaceCreated(holder: SurfaceHolder) {
        when (kind) {
            1 -> {
                val thread = target as VideoPlayerThread
                val player = thread.getHandler() as PlayerMessageHandler
                val surface = holder.surface
                // The surface is handed over in message 2, so the player thread, not this
                // callback, starts using it.
                player.sendMessage(player.obtainMessage(2, surface))
            }

            3 -> {}
            4 -> {}
        }
    }
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        when (kind) {
            1 -> {
                val latch = CountDownLatch(1)
                val player = target as VideoPlayerThread
                // sendMessage returns false once the looper has quit. Nothing would then count the
                // latch down, so no wait happens.
                val handler = player.getHandler() as PlayerMessageHandler
                // wait until the player thread has handled the release message
                if (handler.sendMessage(handler.obtainMessage(4, latch))) latch.await()
            }

            3 -> {}
            4 -> {
                val pipDrawBundle = target as SurfaceOutput
                pipDrawBundle.releaseSurface()
            }
        }
    }
}
