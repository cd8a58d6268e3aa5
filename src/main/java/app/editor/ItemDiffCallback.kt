package app.editor

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import editor.effects.InterestData

/** Tells the interests list's items apart: two interests are the same item when their texts match. */
object ItemDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        oldItem == newItem || (oldItem is InterestData && newItem is InterestData && oldItem.interest == newItem.interest)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = areItemsTheSame(oldItem, newItem)
}
