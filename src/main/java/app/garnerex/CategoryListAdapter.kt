/*
 * Shows a BrowseItemAdapter inside a one-row outer list. onCreateViewHolder inflates the row and
 * gives its RecyclerView a two-column GridLayoutManager and an AlternatingSpacingDecoration.
 * onBindViewHolder then attaches the same inner adapter to that RecyclerView.
 */
package app.garnerex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerItemBinding

class CategoryListAdapter(@JvmField val adapter: BrowseItemAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // There is exactly one row, the nested grid, whatever the inner adapter holds.
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 101
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as RecyclerListHolder
        val recyclerView = holder.binding.content as RecyclerView
        // Only the adapter is set on bind, because the layout manager and decoration were added
        // once when the holder was created.
        recyclerView.setAdapter(adapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val binding = RecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        // Two dimension resources give the item and group spacing for the decoration.
        val itemSpacing = parent.resources.getDimensionPixelSize(2131166206)
        val groupSpacing = parent.resources.getDimensionPixelSize(2131166205)
        val spacingDecoration = AlternatingSpacingDecoration(itemSpacing, groupSpacing)
        val recyclerView = binding.content as RecyclerView
        recyclerView.context
        val layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.addItemDecoration(spacingDecoration)
        return RecyclerListHolder(binding)
    }
}
