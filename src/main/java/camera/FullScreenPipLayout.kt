package camera

import android.graphics.Rect
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import io.ion.app.R

/** One source over the whole frame: the camera when [cameraOnTop] is 1, else the PiP video. */
data class FullScreenPipLayout(val cameraOnTop: Int) : PipLayout() {
    override val iconResId get() = if (cameraOnTop == 1) R.drawable.cameraui_ic_pip_layout_camera else R.drawable.cameraui_ic_pip_layout_video
    override val titleResId get() = if (cameraOnTop == 1) R.string.cameraui_pip_layout_camera else R.string.cameraui_pip_layout_video
    override fun cameraRect(width: Int, height: Int): Rect? = if (cameraOnTop == 1) Rect(0, 0, width, height) else null
    override fun pipRect(width: Int, height: Int): Rect? = if (cameraOnTop == 1) null else Rect(0, 0, width, height)
    override fun withAction(action: PipLayoutAction): PipLayout = FullScreenPipLayout(1 - cameraOnTop)
}
