package app.album

import androidx.recyclerview.widget.DiffUtil
import gallery.resources.Album

/**
 * Album rows are the same row when they show the same source, and unchanged when all their fields match.
 */
object AlbumDiffCallback : DiffUtil.ItemCallback<Album>() {
    override fun areItemsTheSame(oldItem: Album, newItem: Album) = oldItem.sourceUri == newItem.sourceUri

    override fun areContentsTheSame(oldItem: Album, newItem: Album) = oldItem == newItem
}
