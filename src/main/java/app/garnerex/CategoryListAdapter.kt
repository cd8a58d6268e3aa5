package app.garnerex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TrackHeaderBinding

/**
 * Wraps BrowseItemAdapter in a single row that holds a nested two-column grid.
 */
class CategoryListAdapter(@JvmField val adapter: BrowseItemAdapter) : M2.e0_2<M2.E0_2>() {
    override fun c(): Int {
        return 1
    }

    override fun e(position: Int): Int {
        return 101
    }

    override fun l(holder: M2.E0_2, position: Int) {
        val holder = holder as RecyclerListHolder
        val adapter = this.adapter
        val recyclerView = holder.binding.content as RecyclerView
        // Every bind attaches the same shared adapter to the row's RecyclerView.
        recyclerView.setAdapter(adapter)
    }

    override fun n(parent: ViewGroup, position: Int): M2.E0_2 {
        val binding = TrackHeaderBinding.inflate(LayoutInflater.from(parent.context), parent)
        val itemSpacing = parent.resources.getDimensionPixelSize(2131166206)
        val groupSpacing = parent.resources.getDimensionPixelSize(2131166205)
        // Item and group spacing both come from dimension resources, and each new holder gets its
        // own decoration.
        val spacingDecoration = AlternatingSpacingDecoration(itemSpacing, groupSpacing)
        val recyclerView = binding.content as RecyclerView
        recyclerView.context
        // Two spans per grid row.
        val layoutManager = GridLayoutManager(2)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.i(spacingDecoration)
        return RecyclerListHolder(binding)
    }
}
