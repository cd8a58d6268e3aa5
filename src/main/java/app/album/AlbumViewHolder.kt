/*
 * Fills one album row with a title, an item count and a click listener, and loads a thumbnail only
 * when the album's source file is valid.
 */
package app.album

import app.R
import app.databinding.GalleryAlbumsItemBinding
import app.utils.loadImage
import app.media3.FileStatus
import app.ui.RecyclerViewHolder
import com.bumptech.glide.Glide
import gallery.DispatchingClickListener
import gallery.resources.Album

class AlbumViewHolder(
    private val adapter: AlbumAdapter,
    private val binding: GalleryAlbumsItemBinding,
) : RecyclerViewHolder(binding.rootView) {
    fun onBind(album: Album?) {
        // A null item returns early and leaves whatever the recycled row last showed.
        album ?: return

        // An empty title falls back to the default album string resource.
        val title =
            album.title
                .takeIf { it.isNotEmpty() }
                ?: binding.rootView.context.getString(R.string.bnb_gallery_album_default)

        binding.albumItemTitleView.text = title
        binding.albumItemCountView.text = album.itemsCount.toString()
        binding.rootView.setOnClickListener(DispatchingClickListener(15, adapter, album))

        if (album.validationResult == FileStatus.VALID_FILE) {
            binding.albumItemThumbnailView.setImageResource(R.drawable.gallery_content_item_background)
            adapter.imageLoader.loadImage(binding.albumItemThumbnailView, album.sourceUri)
        } else {
            // Clearing the Glide target cancels any load started for a previous album, so a
            // recycled row cannot later show the wrong image.
            Glide.with(binding.albumItemThumbnailView).clear(binding.albumItemThumbnailView)
            binding.albumItemThumbnailView.setImageResource(R.drawable.gallery_content_item_background)
        }
    }
}
