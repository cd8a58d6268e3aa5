/*
 * Holds a two-text row and shows whether it is selected by recoloring its second text and swapping
 * its background.
 */
package app.videoeditor

import app.gallery.host.OptionsAdapter
import app.ui.RecyclerViewHolder
import com.fenriro.sdk.veui.R
import app.databinding.DualTextBinding

class SelectionViewHolder(
    private val listener: OptionsAdapter,
    val binding: DualTextBinding
) : RecyclerViewHolder(binding.root) {

    fun setSelected(isSelected: Boolean) {
        binding.apply {
            // Selected rows get the accent color and a 1dp rounded stroke; unselected rows get
            // white_60 text and a transparent background.
            val selectionColor = if (isSelected) R.color.accent else R.color.white_60
            secondText.setTextColor(secondText.context.getColor(selectionColor))
            root.setBackgroundResource(
                if (isSelected) R.drawable.rounded_stroke_1dp else android.R.color.transparent
            )
        }
    }

}
