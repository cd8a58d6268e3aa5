/*
 * Holds the section header row, with its root cast to LinearLayoutCompat for RecyclerView. Tapping
 * its tertiary text view calls onViewAll, and the result is ignored.
 */
package app.tracks

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.OverlayRowBinding
import extensions.setOnClick

class ViewAllViewHolder(binding: OverlayRowBinding, onViewAll: () -> Any?) :
        RecyclerView.ViewHolder(binding.primaryView as LinearLayoutCompat) {
    val binding = binding

    init {
        (binding.tertiaryView as TextView).setOnClick { onViewAll() }
    }
}
