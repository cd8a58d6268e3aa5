package app.widget

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.trimmer.ListChangeListener

/**
 * Drag to reorder for a horizontal list: each move is handed to [listener] (its from and to
 * positions), and dragging is offered only while the list holds more than one track.
 */
class ItemMoveCallback(val listener: ListChangeListener) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (listener.hasMultipleTracks()) makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        listener.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
