package gallery

import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoGalleryItemBinding as RecyclerItemBinding

/**
 * Keeps the adapter so a bound view can reach its image loader and click callback.
 */
class ImageViewHolder(val adapter: GalleryAdapter, val binding: RecyclerItemBinding) : RecyclerView.ViewHolder(binding.root)
