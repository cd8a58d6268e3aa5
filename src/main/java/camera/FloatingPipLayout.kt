package camera

import android.content.Context
import android.graphics.Rect
import android.util.Size

/**
 * The camera over the whole frame and the PiP video in a window at the top right, a third of the
 * frame wide (9:16), [topOffset] pixels of the [screenSize] screen below the top.
 */
class FloatingPipLayout(val context: Context, val screenSize: Size, val topOffset: Float) : PipLayout() {
    override fun cameraRect(width: Int, height: Int): Rect = Rect(0, 0, width, height)

    override fun pipRect(width: Int, height: Int): Rect {
        val margin = width / 24
        val pipWidth = width / 3
        val pipHeight = pipWidth * 16 / 9
        val top = height - margin - (topOffset * height / screenSize.height.coerceAtLeast(1)).toInt()
        return Rect(width - margin - pipWidth, top - pipHeight, width - margin, top)
    }

    override fun equals(other: Any?): Boolean =
        other is FloatingPipLayout && other.screenSize == screenSize && other.topOffset == topOffset

    override fun hashCode(): Int = screenSize.hashCode() * 31 + topOffset.hashCode()
}
