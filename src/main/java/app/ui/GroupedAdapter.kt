package app.ui

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the SDK's list adapters: a RecyclerView adapter over a list of [T] that is diffed
 * by [diffCallback] on a background thread when a new list is submitted.
 */
abstract class GroupedAdapter<T, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, VH>(diffCallback) {

    /** The list shown; setting it submits the new list. */
    var items: List<T>
        get() = currentList
        set(value) = submitList(value)
}
