package app.fragment

import android.view.ViewGroup
import android.widget.ImageView
import app.R
import inflation.getInflater
import app.effects.media.ImageLoader
import app.gallery.host.ClickHandler
import app.gallery.host.ItemViewHolder
import app.ui.GroupedAdapter
import editor.effects.StickerEffectCreationParams

/**
 * The sticker adapter for [StickerEditorFragment].
 * Shows the list of stickers found for the search query.
 *
 * @property imageLoader The image loader instance.
 * @property onStickerClickCallback Invoked when a sticker has been clicked.
 */
class StickerAdapter(
    val imageLoader: ImageLoader,
    val onStickerClickCallback: (StickerEffectCreationParams) -> Unit
) : GroupedAdapter<SearchResult, ItemViewHolder>(StickerDiffCallback) {

    /**
     * This must be set before holders are created. Each sticker view gets itemSize by itemSize, so
     * 0 gives zero-sized items.
     */
    var itemSize = 0

    /**
     * On sticker click handler.
     */
    val stickerListener = ClickHandler(15, this)

    /**
     * The view types 1 and 3 must match the branches in onCreateViewHolder. Any other item type
     * throws.
     */
    override fun getItemViewType(position: Int): Int = when (currentList[position]) {
        is Success -> 1
        is EmptyState -> 3
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * Binds the sticker at the given position.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Empty-state holders are never bound, since they carry no data.
        when (holder) {
            is StickerViewHolder -> holder.bindSticker(currentList[position] as Success)
        }
    }

    /**
     * Creates a new sticker view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        1 -> {
            val context = parent.context
            val inflater = context.getInflater()
            // attachToRoot is false because RecyclerView adds the view itself.
            val item = inflater.inflate(R.layout.item_sticker, parent, false)
            // This replaces the inflated layout params with a square of itemSize.
            item.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
            StickerViewHolder(this, item as ImageView)
        }
        3 -> {
            val context = parent.context
            val inflater = context.getInflater()
            val item = inflater.inflate(R.layout.item_empty, parent, false)
            EmptyStickerViewHolder(item)
        }
        else -> {
            throw IllegalArgumentException("Unknown view type of sticker view holder")
        }
    }

}
