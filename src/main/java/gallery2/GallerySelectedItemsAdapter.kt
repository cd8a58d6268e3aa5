package gallery2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.effects.media.ImageLoader
import app.media3.DurationFormatter
import app.media3.FileStatus
import app.ui2.ItemBinding
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource

class GallerySelectedItemsAdapter(
    val imageLoader: ImageLoader,
    val durationFormatter: DurationFormatter,
    private val clickCallback: (GalleryResource, Int) -> Unit
) :
    ListAdapter<GalleryResource, SelectedItemViewHolder>(diffCallback) {

    /**
     * Folds the 128-bit UUID into a Long, so an item keeps the same ID across updates and rebinds.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position) ?: return RecyclerView.NO_ID
        val uuid = item.getUuid().getUuid()
        return uuid.leastSignificantBits xor uuid.mostSignificantBits
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedItemViewHolder {
        val binding = ItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SelectedItemViewHolder(this, binding, clickCallback)
    }

    override fun onBindViewHolder(holder: SelectedItemViewHolder, position: Int) {
        val item = getItem(position)!!
        log(
            "GallerySelectedItemsAdapter",
            "Bind position = ${holder.layoutPosition}, pos = $position, item, = $item"
        )
        with(holder.binding) {
            selectedDeleteButton.setClickAction {
                // Reads the position when the click happens rather than capturing it at bind time,
                // so the reported index stays right after items above it are added or removed
                // without a rebind.
                holder.onItemClicked(item, holder.bindingAdapterPosition)
            }

            when (item) {
                is ImageGalleryResource -> durationView.isVisible = false
                is VideoGalleryResource -> {
                    durationView.isVisible = true
                    durationView.text = formatDuration(durationFormatter, item.durationMs)
                }
            }

            selectedDeleteButton.isVisible = item.isDeletable
            // A null result means the item has not been validated yet, so it gets its own
            // placeholder. Only VALID items load their real thumbnail; any other result shows the
            // error image.
            when (item.validationResult) {
                null -> selectedThumbnailImageView.setImageResource(R.drawable.very_birman_cat)
                FileStatus.VALID_FILE -> imageLoader.loadImage(
                    imageView = selectedThumbnailImageView,
                    uri = item.sourceUri,
                    placeholderRes = R.drawable.ic_sad_cat
                )

                else -> {
                    selectedThumbnailImageView.setImageResource(R.drawable.ic_sad_cat)
                }
            }
        }
    }
}
