/*
 * Holds a load-more row, with its root cast to ConstraintLayout for RecyclerView. Tapping its
 * secondary text view calls the onLoadMore callback given at construction.
 */
package app.tracks

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoadMoreItemBinding
import extensions.setOnClick

class LoadMoreViewHolder(binding: LoadMoreItemBinding, onLoadMore: () -> Unit) :
        RecyclerView.ViewHolder(binding.primaryView as ConstraintLayout) {
    val binding = binding

    init {
        (binding.secondaryView as TextView).setOnClick { onLoadMore() }
    }
}
