/*
 * Adapts a list of Effect2 items, choosing each row's layout from the item's typeId. Type ids 2002
 * and 2001 give beauty and filter rows bound as kind 0, which show only the effect. Type id 1001
 * gives a row of kind 1 that also shows the download state.
 */
package app.editor

import android.view.ViewGroup
import app.R
import inflation.getInflater
import app.effects.media.ImageLoader
import app.gallery.host.ItemViewHolder
import app.ui.GroupedAdapter
import com.fenriro.sdk.core.effects.Effect2
import androidx.recyclerview.widget.DiffUtil
import effects.EffectPickerCallback

/**
 * Adapter for Filters, Effects, etc
 */
class EffectsAdapter(diffCallback: DiffUtil.ItemCallback<Any>) : GroupedAdapter<Any, ItemViewHolder>(diffCallback) {

    /**
     * Read by holders on every bind; when it is null, thumbnails aren't loaded.
     */
    var imageLoader: ImageLoader? = null
    /**
     * Handed to each holder when it is created, so it must be set before rows are made; later
     * changes reach only new holders.
     */
    var effectCallback: EffectPickerCallback? = null

    @Suppress("DEPRECATION")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            2002 -> EffectViewHolder(this, parent.context.getInflater().inflate(R.layout.item_effect_beauty, parent, false), effectCallback, 0)
            2001 -> EffectViewHolder(this, parent.context.getInflater().inflate(R.layout.item_effect_filter, parent, false), effectCallback, 0)
            1001 -> EffectViewHolder(this, parent.context.getInflater().inflate(R.layout.item_effect, parent, false), effectCallback, 1)
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(currentList[position])
    }

    override fun getItemViewType(position: Int): Int {
        // Every item must be an Effect2 whose b is 2002, 2001 or 1001; any other value makes
        // onCreateViewHolder throw.
        return (currentList[position] as Effect2).typeId
    }
}
