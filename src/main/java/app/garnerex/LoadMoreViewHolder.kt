package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoadMoreItemBinding as OverlayRowBinding
import app.view.ViewUtils

class LoadMoreViewHolder(
    val binding: OverlayRowBinding,
    onLoadMore: () -> Any?
) : RecyclerView.ViewHolder(binding.primaryView) {
    /**
     * The listener is set once per holder. It carries no item data, so rebinding needs no new
     * listener.
     */
    init {
        ViewUtils.setOnClickListener(binding.loadMore) { onLoadMore.invoke() }
    }
}
