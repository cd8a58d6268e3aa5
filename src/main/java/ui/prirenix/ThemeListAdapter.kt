/*
 * Shows checkable themes as RecyclerView rows. Each row is inflated from the theme item layout and
 * shows the theme's image and name, while ThemeViewHolder sets its click action and checked
 * styling. A click reaches onThemeApply through the holder. List changes are diffed by
 * ActionConstants.SECOND_ACTION, and a partial bind with a true payload restyles only the checked
 * state, without reloading the image.
 */
package ui.prirenix

import io.ion.app.R
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.prirenix.PrireNixTheme
import app.databinding.AutocutThemeItemBinding
import app.effects.media.ImageLoader
import app.image.loadImage
import app.media3.CheckableData

class ThemeListAdapter(
    val onThemeApply: (CheckableData<*>) -> Unit,
    val imageLoader: ImageLoader,
) : ListAdapter<Any, ThemeViewHolder>(ActionConstants.SECOND_ACTION) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val binding = AutocutThemeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        // The holder gets this adapter so that its click can call onThemeApply.
        return ThemeViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val binding = holder.binding
        // Items are typed Any, so this cast throws for anything that is not a CheckableData.
        val item = getItem(position) as CheckableData<*>
        // Every item's data must be an PrireNixTheme, or this cast throws.
        val imageUri = Uri.parse((item.data as PrireNixTheme).trackImg)
        // The image is requested at this pixel width, with the default settings icon as
        // placeholder.
        val themeImageSize = binding.root.resources.getDimensionPixelSize(R.dimen.theme_item_image_size)
        loadImage(
            imageLoader,
            binding.autocutThemeImage,
            imageUriOrPath = imageUri,
            placeHolder = R.drawable.mb_settings_default_icon,
            width = themeImageSize,
        )
        binding.title.text = (item.data as PrireNixTheme).trackName
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
        else {
            // Any other payload, e.g. false, leaves the row as it is.
            if (payloads[0] == true) // apply selected color to the item
                holder.bind(getItem(position) as CheckableData<*>)
        }
    }

    /** Shows [themes] with the applied one checked. */
    fun submitThemes(themes: List<Any>) = submitList(themes)
}
