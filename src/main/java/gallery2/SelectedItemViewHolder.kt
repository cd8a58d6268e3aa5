/*
 * Holds one selected-item row's view binding, its adapter and the callback that the row's delete
 * button invokes.
 */
package gallery2

import androidx.recyclerview.widget.RecyclerView
import app.databinding.GallerySelectedItemBinding
import gallery.resources.GalleryResource

class SelectedItemViewHolder(
    val adapter: GallerySelectedItemsAdapter,
    val binding: GallerySelectedItemBinding,
    val onItemClicked: (GalleryResource, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root)
