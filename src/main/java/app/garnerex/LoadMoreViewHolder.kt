/*
 * Holder for the load-more row; its button invokes the supplied callback, which is wired once at
 * construction rather than on each bind.
 */
package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoadMoreItemBinding
import app.view.ViewUtils

class LoadMoreViewHolder(
    val binding: LoadMoreItemBinding,
    onLoadMore: () -> Any?
) : RecyclerView.ViewHolder(binding.primaryView) {
    init {
        ViewUtils.setOnClickListener(binding.loadMore) { onLoadMore.invoke() }
    }
}
