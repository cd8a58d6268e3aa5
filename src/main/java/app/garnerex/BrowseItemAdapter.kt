/*
 * Binds audio categories to browse rows, with ListAdapter diffing them through
 * ItemDiffCallback.categoryDiff. Each row holder carries this adapter, and it is read back at bind
 * time for the row's click handler.
 */
package app.garnerex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.callbacks.QueryChangeHandler
import app.databinding.BrowseItemBinding
import audio.track.AudioContentCategory
import app.utils.bindClick

class BrowseItemAdapter(
    val onClick: ViewEventHandler,
) : ListAdapter<AudioContentCategory, ItemViewHolder>(ItemDiffCallback.categoryDiff) {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        val adapter = holder.adapter
        with(binding) {
            // Recycled rows are reused, so the icon and background are cleared when the item has
            // none; otherwise a previous item's image would stay.
            item.iconResId?.let(icon::setImageResource) ?: icon.setImageDrawable(null)
            title.text = item.title
            root.background = item.backgroundResId?.let {
                root.resources.getDrawable(it, root.context.theme)
            }
            // The click handler is rebuilt on every bind, so it always holds the item currently
            // shown in this row.
            root.bindClick(QueryChangeHandler(15, adapter, item))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ItemViewHolder(
            this,
            BrowseItemBinding.inflate(inflater, parent, false)
        )
    }

}
