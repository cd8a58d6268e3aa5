package app.captions2

import androidx.recyclerview.widget.DiffUtil

/**
 * Caption colours (colour resource ids) are the same item when they are the same id.
 */
object ColorDiffCallback : DiffUtil.ItemCallback<Int>() {
    override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean = oldItem == newItem
}
