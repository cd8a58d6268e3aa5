/*
 * Finishes a PixelCopy for the pipette. On success it reads the pixel at (x, copyY) from the
 * copied bitmap and paints it as an oval fill on both preview views, adding a white one-dp ring on
 * the primary view. It then reports the colour through onColorSelected.
 */
package editor.overlay

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.PixelCopy
import androidx.appcompat.widget.AppCompatImageView
import com.fenriro.sdk.veui.ui.widget.PipetteView

internal class PipetteCopyListener(
    private val bitmap: Bitmap,
    private val x: Int,
    private val copyY: Int,
    private val pipetteView: PipetteView,
) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(result: Int) {
        val binding = pipetteView.d
        // Any other result leaves both previews unchanged and reports no colour.
        if (result == PixelCopy.SUCCESS) {
            val pixel = bitmap.getPixel(x, copyY)
            (binding.secondaryView as AppCompatImageView).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(pixel)
            }
            (binding.primaryView as AppCompatImageView).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(pixel)
                val mode = TypedValue.COMPLEX_UNIT_DIP
                // One dp converted to whole pixels, e.g. 3 at a density of 3.0.
                val width = TypedValue.applyDimension(mode, 1F, pipetteView.resources.displayMetrics).toInt()
                setStroke(width, Color.WHITE)
            }
            pipetteView.onColorSelected.invoke(pixel)
        }
    }
}
