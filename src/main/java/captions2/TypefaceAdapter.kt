/*
 * Lists typefaces and marks the checked one through the row's activated state. A full bind
 * delegates to TypefaceViewHolder.bind. A payload whose first entry is true only flips the
 * activated state, and clicks are reported through onTypefaceSelected.
 */
package captions2

import app.R
import app.media3.CheckableData
import gallery.MultiTypeDiffCallback

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

class TypefaceAdapter(
    val onTypefaceSelected: (CheckableData<*>) -> Unit
) : ListAdapter<Any, TypefaceViewHolder>(MultiTypeDiffCallback(12)) {
    override fun onBindViewHolder(viewHolder: TypefaceViewHolder, position: Int) {
        // currentList[position] gives the same item as getItem(position).
        viewHolder.bind(currentList[position] as CheckableData<*>)
    }

    override fun onBindViewHolder(
        holder: TypefaceViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Only the activated flag changes; the typeface, text and click handler from the last full
        // bind stay in place.
        if (payloads[0] == true) {
            holder.itemView.isActivated = (getItem(position) as CheckableData<*>).checked
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypefaceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.simple_text_item, parent, false)
        // Each holder keeps this adapter so its click handler can call onTypefaceSelected.
        return TypefaceViewHolder(this, view)
    }
}
