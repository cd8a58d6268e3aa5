/*
 * Shows a single footer row that holds either a load-more button or a progress spinner, and no row
 * otherwise. The row exists only while the state is PlayingState or BufferingState. setLoadState
 * is the only way to change the state. It sends the matching insert, remove or change notification
 * so the RecyclerView stays in step with getItemCount.
 */
package app.garnerex

import io.ion.app.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.LoadMoreItemBinding
import androidx.recyclerview.widget.RecyclerView.Adapter as RecyclerViewAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as RecyclerViewHolder

class LoadMoreAdapter(private val onLoadMore: BrowserActionSupplier) :
    RecyclerViewAdapter<RecyclerViewHolder>() {

    private var loadState: ProgressStateBase = PausedState.instance

    /**
     * Does nothing when the new state equals the current one, so repeating a state never sends a
     * notification.
     */
    fun setLoadState(loadState: ProgressStateBase) {
        if (this.loadState != loadState) {
            val wasLoading = this.loadState is PlayingState || this.loadState is BufferingState
            val isLoading = loadState is PlayingState || loadState is BufferingState
            // For example, PausedState to BufferingState inserts row 0, and BufferingState to
            // PlayingState only rebinds row 0 to swap the spinner for the button.
            when {
                wasLoading && isLoading.not() -> notifyItemRangeRemoved(0, 1)
                isLoading && wasLoading.not() -> notifyItemRangeInserted(0, 1)
                isLoading && wasLoading -> notifyItemChanged(0)
            }
            this.loadState = loadState
        }
    }

    /**
     * Derived from loadState, so it must agree with the notifications sent in setLoadState.
     */
    override fun getItemCount() =
        when (loadState) {
            is PlayingState, is BufferingState -> 1
            else -> 0
        }

    /**
     * Every row reports the same view type, and onCreateViewHolder does not look at viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.overlay_row
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val itemBinding = LoadMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadMoreViewHolder(itemBinding, onLoadMore)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        (holder as LoadMoreViewHolder).run {
            val state = loadState
            with(binding) {
                when (state) {
                    // BufferingState and PausedState are matched by equality with their shared
                    // instance, while PlayingState is matched by type.
                    BufferingState.instance -> {
                        loadMore.visibility = View.GONE
                        progressBar.visibility = View.VISIBLE
                    }

                    is PlayingState -> {
                        loadMore.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                    }

                    // PausedState hides both views, although getItemCount gives no row while
                    // paused.
                    PausedState.instance -> {
                        loadMore.visibility = View.GONE
                        progressBar.visibility = View.GONE
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
