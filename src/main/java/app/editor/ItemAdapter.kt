/*
 * Shows a list through ListAdapter, diffed by ItemDiffCallback unless another callback is passed.
 * Every row is built as an app.editor.ItemViewHolder of type 0, which reads items as InterestData.
 * onItemClick and the explicit getter and setter all share one field.
 */
package app.editor

import androidx.recyclerview.widget.DiffUtil
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import inflation.getInflater

class ItemAdapter(diffCallback: DiffUtil.ItemCallback<Any> = ItemDiffCallback) : ListAdapter<Any, app.gallery.host.ItemViewHolder>(diffCallback) {
    private var clickListener: ((Any?) -> Any?)? = null

    /** Told the tapped item. */
    var onItemClick: ((Any?) -> Any?)?
        get() = clickListener
        set(value) {
            clickListener = value
        }

    fun getClickListener(): Function1<Any?, Any?>? {
        return clickListener
    }

    fun setClickListener(listener: Function1<Any?, Any?>?) {
        clickListener = listener
    }

    override fun onBindViewHolder(holder: app.gallery.host.ItemViewHolder, position: Int) {
        val obj = currentList[position]
        holder.bind(obj)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): app.gallery.host.ItemViewHolder {
        val inflater = parent.context.getInflater()
        // The holder casts this view to AppCompatTextView when binding, so the layout root must be
        // one.
        val view = inflater.inflate(2131558558, parent, false)
        return ItemViewHolder(this, view)
    }
}
