package app.fragment

import androidx.recyclerview.widget.DiffUtil

/** The sticker list's diff: items are equal when their results are (a sticker, or the empty state). */
object StickerDiffCallback : DiffUtil.ItemCallback<SearchResult>() {
    override fun areItemsTheSame(oldItem: SearchResult, newItem: SearchResult): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: SearchResult, newItem: SearchResult): Boolean = oldItem == newItem
}
