package camera

import android.graphics.Rect

/** One source over the whole frame: the camera when [cameraOnTop] is 1, else the PiP video. */
data class FullScreenPipLayout(val cameraOnTop: Int) : PipLayout() {
    override fun cameraRect(width: Int, height: Int): Rect? = if (cameraOnTop == 1) Rect(0, 0, width, height) else null
    override fun pipRect(width: Int, height: Int): Rect? = if (cameraOnTop == 1) null else Rect(0, 0, width, height)
}
