package template.editor

import androidx.recyclerview.widget.DiffUtil

/** The templates list's diff: rows are the same when they are equal titles or categories. */
internal object ViewCellDiffUtils : DiffUtil.ItemCallback<ViewCell>() {
    override fun areItemsTheSame(oldItem: ViewCell, newItem: ViewCell): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: ViewCell, newItem: ViewCell): Boolean = oldItem == newItem
}
