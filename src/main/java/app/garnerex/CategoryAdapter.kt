/*
 * Binds category cover cards: each row shows the item's title and a cover image, and clicking the
 * row passes the item's data to the onClick callback given at construction. Submitted lists are
 * diffed with ItemDiffCallback.rowDiff.
 */
package app.garnerex

import android.net.Uri
import io.ion.app.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.databinding.CoverItemBinding
import app.camera.util.CameraImageUtils
import app.effects.media.ImageLoader
import imageloading.loadArtwork
import app.view.ViewUtils
import audio.track.CategoryItem
class CategoryAdapter(
    val imageLoader: ImageLoader,
    val placeholderRes: Int,
    val onClick: (Any) -> Any?
) : ListAdapter<CategoryItem, CategoryViewHolder>(ItemDiffCallback.rowDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = CoverItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = getItem(position)
        val binding = holder.binding
        val adapter = holder.adapter

        with(binding) {
            titleView.text = category.data.title
            val coverUrl = category.data.imageUrl
            val target = coverView
            val context = root
            val size = context.resources.getDimensionPixelSize(R.dimen.new_folder_size)
            val res = adapter.placeholderRes
            val shape = 84
            val size2 = 8000
            // When the sized address comes back as Uri.EMPTY, the placeholder resource is set
            // directly and no image load starts; otherwise the loader gets the same placeholder to
            // show while the load runs.
            val uri = CameraImageUtils.appendSizeParams(512, coverUrl)
            if (uri == Uri.EMPTY) {
                target.setImageResource(res)
            } else {
                adapter.imageLoader.loadArtwork(
                    target, uri, null, res,
                    size, size2, shape
                )
            }

            // The listener captures this bind's category, so a recycled card reports the item it
            // currently shows.
            ViewUtils.setOnClickListener(context) { adapter.onClick(category.data) };
        }
    }
}
