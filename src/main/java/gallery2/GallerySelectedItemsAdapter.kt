/*
 * Shows the selected gallery items in a RecyclerView list, diffing submitted lists by uuid and
 * binding each row's thumbnail, video duration and delete button. Rows are built as
 * SelectedItemViewHolder instances that carry the click callback, and the delete button passes the
 * item and its current adapter position to that callback. Thumbnails depend on the item's
 * validation result, and only valid files are loaded through the image loader.
 */
package gallery2

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.effects.media.ImageLoader
import app.media3.DurationFormatter
import app.media3.FileStatus
import app.databinding.GallerySelectedItemBinding
import app.utils.loadImage
import app.utils.setOnClickAction
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource

class GallerySelectedItemsAdapter(
    val imageLoader: ImageLoader,
    val durationFormatter: DurationFormatter,
    private val clickCallback: (GalleryResource, Int) -> Unit
) :
    ListAdapter<GalleryResource, SelectedItemViewHolder>(diffCallback) {

    private companion object {
        /** Items are the same when their uuids match, unchanged when all their fields match. */
        val diffCallback = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<GalleryResource>() {
            override fun areItemsTheSame(oldItem: GalleryResource, newItem: GalleryResource) = oldItem.uuid == newItem.uuid

            override fun areContentsTheSame(oldItem: GalleryResource, newItem: GalleryResource) = oldItem == newItem
        }
    }

    /**
     * Folds the 128-bit UUID into a Long by XORing its two halves; a missing item yields NO_ID.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position) ?: return RecyclerView.NO_ID
        val uuid = item.uuid.uuid
        return uuid.leastSignificantBits xor uuid.mostSignificantBits
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedItemViewHolder {
        val binding = GallerySelectedItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SelectedItemViewHolder(this, binding, clickCallback)
    }

    override fun onBindViewHolder(holder: SelectedItemViewHolder, position: Int) {
        val item = getItem(position)!!
        Log.d(
            "GallerySelectedItemsAdapter",
            "Bind position = ${holder.layoutPosition}, pos = $position, item, = $item"
        )
        with(holder.binding) {
            selectedDeleteButton.setOnClickAction {
                // bindingAdapterPosition is read at click time rather than captured at bind time,
                // so the callback gets the row's index after any later inserts or removals.
                holder.onItemClicked(item, holder.bindingAdapterPosition)
            }

            // Only videos show a duration, formatted in the default locale; every other type hides
            // the view explicitly because a recycled row may still be showing one.
            when (item) {
                is ImageGalleryResource -> durationView.isVisible = false
                is VideoGalleryResource -> {
                    durationView.isVisible = true
                    durationView.text = durationFormatter.format(item.durationMs, java.util.Locale.getDefault())
                }
                else -> durationView.isVisible = false
            }

            selectedDeleteButton.isVisible = item.deletable
            // A null result means not yet validated and shows one placeholder; a valid file shows
            // a fallback drawable and then loads the real thumbnail over it; any other status
            // keeps the fallback.
            when (item.validationResult) {
                null -> selectedThumbnailImageView.setImageResource(R.drawable.very_birman_cat)
                FileStatus.VALID_FILE -> {
                    selectedThumbnailImageView.setImageResource(R.drawable.ic_sad_cat)
                    imageLoader.loadImage(selectedThumbnailImageView, item.sourceUri)
                }

                else -> {
                    selectedThumbnailImageView.setImageResource(R.drawable.ic_sad_cat)
                }
            }
        }
    }
}
