/*
 * Applies a theme item to an inflated row. A click passes the item to the owning adapter's
 * onThemeApply, and the checked flag turns on the image border and picks the selected text color
 * instead of white.
 */
package ui.prirenix

import io.ion.app.R
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AutocutThemeItemBinding
import app.media3.CheckableData
import extensions.setOnClick

class ThemeViewHolder(
    private val adapter: ThemeListAdapter,
    val binding: AutocutThemeItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: CheckableData<*>) {
        binding.root.setOnClick {
            adapter.onThemeApply(item)
        }
        binding.autocutThemeImage.drawBorder = item.checked
        binding.title.setTextColor(
            if (item.checked)
                binding.root.context.getColor(R.color.ve_theme_text_selected)
            else
                binding.root.context.getColor(R.color.ve_white)
        )
    }
}
