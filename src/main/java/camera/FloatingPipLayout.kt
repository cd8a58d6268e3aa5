package camera

import android.content.Context
import android.graphics.Rect
import android.util.Size
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import io.ion.app.R

/**
 * One source over the whole frame and the other in a window at the top right, a third of the
 * frame wide (9:16), [topOffset] pixels of the [screenSize] screen below the top: the PiP video in
 * the window, or the camera when [swapped].
 */
class FloatingPipLayout(
    val context: Context,
    val screenSize: Size,
    val topOffset: Float,
    val swapped: Boolean = false,
) : PipLayout() {
    override val iconResId get() = R.drawable.cameraui_ic_pip_layout_floating
    override val titleResId get() = R.string.cameraui_pip_layout_floating

    private fun window(width: Int, height: Int): Rect {
        val margin = width / 24
        val pipWidth = width / 3
        val pipHeight = pipWidth * 16 / 9
        val top = height - margin - (topOffset * height / screenSize.height.coerceAtLeast(1)).toInt()
        return Rect(width - margin - pipWidth, top - pipHeight, width - margin, top)
    }

    override fun cameraRect(width: Int, height: Int): Rect = if (swapped) window(width, height) else Rect(0, 0, width, height)

    override fun pipRect(width: Int, height: Int): Rect = if (swapped) Rect(0, 0, width, height) else window(width, height)

    override fun withAction(action: PipLayoutAction): PipLayout = FloatingPipLayout(context, screenSize, topOffset, !swapped)

    override fun equals(other: Any?): Boolean =
        other is FloatingPipLayout && other.screenSize == screenSize && other.topOffset == topOffset && other.swapped == swapped

    override fun hashCode(): Int = (screenSize.hashCode() * 31 + topOffset.hashCode()) * 31 + swapped.hashCode()
}
