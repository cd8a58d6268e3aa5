/*
 * Holds one color swatch cell of a recycler list. The cell's content must be a ColorView, which is
 * sized to one of two square dimensions, and its selected state drives how it looks.
 */
package app.videoeditor

import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import app.gallery.host.OptionsAdapter
import app.ui.RecyclerViewHolder
import com.fenriro.sdk.core.ui.widget.ColorView
import com.fenriro.sdk.veui.R
import app.databinding.RecyclerItemBinding

class ColorSwatchViewHolder(
    val adapter: OptionsAdapter?,
    val binding: RecyclerItemBinding
) : RecyclerViewHolder(binding.root as FrameLayout) {

    fun setSwatchSize(small: Boolean) {
        (binding.content as ColorView).apply {
            val dimensionId = if (small) R.dimen.editor_v2_text_color_size_small else R.dimen.editor_v2_text_color_size
            // getDimension gives pixels as a float and toInt truncates them. The same value goes
            // to both width and height, so the swatch stays square.
            val size = context.resources.getDimension(dimensionId).toInt()
            updateLayoutParams {
                height = size
                width = size
            }
        }
    }

    /** A checked swatch shows its selector ring. */
    fun changeSelectionBorder(selected: Boolean) {
        binding.content.isSelected = selected
    }
}
