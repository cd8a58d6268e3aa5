package camera

import android.content.Context
import android.graphics.Rect
import android.util.Size
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import io.ion.app.R

/**
 * The frame split in two below [topOffset] pixels of the [screenSize] screen: the PiP video in the
 * upper half and the camera in the lower one, the other way round when [swapped].
 */
class SplitPipLayout(
    val context: Context,
    val screenSize: Size,
    val topOffset: Float,
    val swapped: Boolean = false,
) : PipLayout() {
    override val iconResId get() = R.drawable.cameraui_ic_pip_layout_split
    override val titleResId get() = R.string.cameraui_pip_layout_split

    private fun top(height: Int) = height - (topOffset * height / screenSize.height.coerceAtLeast(1)).toInt()

    private fun lower(width: Int, height: Int) = Rect(0, 0, width, top(height) / 2)

    private fun upper(width: Int, height: Int) = Rect(0, top(height) / 2, width, top(height))

    override fun cameraRect(width: Int, height: Int): Rect = if (swapped) upper(width, height) else lower(width, height)

    override fun pipRect(width: Int, height: Int): Rect = if (swapped) lower(width, height) else upper(width, height)

    override fun withAction(action: PipLayoutAction): PipLayout = SplitPipLayout(context, screenSize, topOffset, !swapped)

    override fun equals(other: Any?): Boolean =
        other is SplitPipLayout && other.screenSize == screenSize && other.topOffset == topOffset && other.swapped == swapped

    override fun hashCode(): Int = (screenSize.hashCode() * 37 + topOffset.hashCode()) * 31 + swapped.hashCode()
}
