package app.garnerex

import androidx.recyclerview.widget.DiffUtil
import app.audio.browser.BrowserItem
import audio.track.AudioContentCategory
import audio.track.CategoryItem

/** The diff callbacks of the music browser's lists. */
object ItemDiffCallback {
    /** Browse categories: one item per id, rebound when any field changed. */
    @JvmField
    val categoryDiff = object : DiffUtil.ItemCallback<AudioContentCategory>() {
        override fun areItemsTheSame(oldItem: AudioContentCategory, newItem: AudioContentCategory): Boolean =
            oldItem.internalId == newItem.internalId

        override fun areContentsTheSame(oldItem: AudioContentCategory, newItem: AudioContentCategory): Boolean =
            oldItem == newItem
    }

    /** Category covers: one row per category id. */
    @JvmField
    val rowDiff = object : DiffUtil.ItemCallback<CategoryItem>() {
        override fun areItemsTheSame(oldItem: CategoryItem, newItem: CategoryItem): Boolean =
            oldItem.data.internalId == newItem.data.internalId

        override fun areContentsTheSame(oldItem: CategoryItem, newItem: CategoryItem): Boolean = oldItem == newItem
    }

    /** The V1 browser's rows (categories and tracks): equal items are the same row with the same content. */
    @JvmField
    val diffCallback = object : DiffUtil.ItemCallback<BrowserItem>() {
        override fun areItemsTheSame(oldItem: BrowserItem, newItem: BrowserItem): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: BrowserItem, newItem: BrowserItem): Boolean = oldItem == newItem
    }

    /** Album rows: equal items are the same row with the same content. */
    @JvmField
    val albumDiff = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
