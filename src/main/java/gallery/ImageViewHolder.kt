/*
 * Keeps a grid cell's inflated binding and the adapter that created it.
 */
package gallery

import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoGalleryItemBinding

class ImageViewHolder(val adapter: GalleryAdapter, val binding: PhotoGalleryItemBinding) : RecyclerView.ViewHolder(binding.root)
