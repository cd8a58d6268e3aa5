/*
 * Binds gallery grid cells to ImageGalleryResource items and picks each cell's image from the
 * item's validation result. ListAdapter diffs each submitted list in the background with the
 * shared callback. On every bind a cell gets a fresh click listener, and for a valid file it gets
 * an image load through the BitmapLoader's request manager.
 */
package gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.request.RequestOptions
import app.R
import app.databinding.PhotoGalleryItemBinding
import app.imaging.BitmapLoader
import imaging.LoadListener
import gallery.resources.ImageGalleryResource
import app.media3.FileStatus

/**
 * Items are diffed with GalleryShared.imageDiffCallback, and a tap passes the tapped resource to
 * onItemClicked.
 */
class GalleryAdapter(private val imageLoader: BitmapLoader, val onItemClicked: (ImageGalleryResource) -> Unit) : ListAdapter<ImageGalleryResource, ImageViewHolder>(GalleryShared.imageDiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder = PhotoGalleryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { binding ->
        ImageViewHolder(binding = binding, adapter = this)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = getItem(position)
        with(holder) {
            with(binding) {
                val ri = thumbnailImageView
                ri.isClickable = false
                // The listener captures this item, so a tap reports the resource bound at that
                // moment.
                ri.setOnClickListener { adapter.onItemClicked.invoke(item) }

                ri.foreground = null
                // Clearing any pending or finished request on this recycled view first keeps an
                // earlier item's image from landing in it after rebinding.
                adapter.imageLoader.requestManager.clear(ri)
                when (item.validationResult) {
                    FileStatus.VALID_FILE -> {
                        val onResourceReady = {
                            with(ri) {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                // On success the loaded drawable is copied to the foreground,
                                // which is why binding resets the foreground to null before reuse.
                                foreground = drawable
                            }
                        }
                        val onFailed = {
                            ri.setImageResource(R.drawable.ic_error_16)
                        }
                        // Invalid or unreadable images fall back to the corrupted-file drawable.
                        val options = RequestOptions()
                        options.error(R.drawable.file_corrupted)
                        adapter.imageLoader.requestManager.load(item.sourceUri).apply(options)
                            .listener(LoadListener(onFailed, onResourceReady, 0)).into(ri)
                    }

                    // With no validation result yet the cell shows a black placeholder, and any
                    // other non-valid status shows the corrupted-file image.
                    null -> ri.setImageResource(R.drawable.drawable_black)

                    else -> ri.setImageResource(R.drawable.file_corrupted)
                }
            }
        }

    }

}
