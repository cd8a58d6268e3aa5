/*
 * Lays out each PipLayoutAction as a cell a third of containerWidth wide, bound through an
 * ItemViewHolder that is handed this adapter; submitted lists are diffed with
 * PipActionDiffCallback.
 */
package app.defaults

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.core.view.updateLayoutParams
import app.editor.ItemViewHolder
import app.ui.GroupedAdapter
import app.ui.RecyclerViewHolder
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutAction

class PipActionAdapter(
    val containerWidth: Int,
    val onActionClicked: (PipLayoutAction) -> Unit
) : GroupedAdapter<PipLayoutAction, app.gallery.host.ItemViewHolder>(PipActionDiffCallback) {

    init {
        setHasStableIds(true)
    }

    /**
     * Stable ids come from the item's hash code, so equal actions share one id.
     */
    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    override fun onBindViewHolder(
        holder: app.gallery.host.ItemViewHolder,
        position: Int
    ) {
        // The holder is cast to the app.editor ItemViewHolder created in onCreateViewHolder, which
        // does the binding.
        val item = getItem(position)
        (holder as ItemViewHolder).bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): app.gallery.host.ItemViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.cameraui_pip_layout_item,
                    parent,
                    false
                )

        // Three items per row, each shrunk by its own horizontal margins
        itemView.updateLayoutParams<ViewGroup.LayoutParams> {
            // With containerWidth 1048 and 8 px margins on each side, a cell is 1048 / 3 = 349
            // (integer division) minus 16, so 333 px wide.
            width = containerWidth / 3 - itemView.marginEnd - itemView.marginStart
        }

        return ItemViewHolder(this, itemView)
    }
}
