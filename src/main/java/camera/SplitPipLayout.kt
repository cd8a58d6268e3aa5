package camera

import android.content.Context
import android.graphics.Rect
import android.util.Size

/**
 * The frame split in two below [topOffset] pixels of the [screenSize] screen: the PiP video in the
 * upper half, the camera in the lower one.
 */
class SplitPipLayout(val context: Context, val screenSize: Size, val topOffset: Float) : PipLayout() {
    private fun top(height: Int) = height - (topOffset * height / screenSize.height.coerceAtLeast(1)).toInt()

    override fun cameraRect(width: Int, height: Int): Rect = Rect(0, 0, width, top(height) / 2)

    override fun pipRect(width: Int, height: Int): Rect = Rect(0, top(height) / 2, width, top(height))

    override fun equals(other: Any?): Boolean =
        other is SplitPipLayout && other.screenSize == screenSize && other.topOffset == topOffset

    override fun hashCode(): Int = screenSize.hashCode() * 37 + topOffset.hashCode()
}
