package app.editortext

import androidx.recyclerview.widget.DiffUtil

/**
 * The text editor's lists: colours (colour resource ids) and typefaces are the same item when they
 * are equal.
 */
class EditorTextDiffCallback private constructor() : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    companion object {
        val COLORS = EditorTextDiffCallback()
        val TYPEFACES = EditorTextDiffCallback()
    }
}
