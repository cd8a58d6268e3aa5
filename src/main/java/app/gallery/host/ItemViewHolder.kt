/*
 * Base RecyclerView holder whose subclasses bind untyped data; itemView returns the holder's own
 * view.
 */
package app.gallery.host

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(data: Any?)
    
    val itemView: View
        get() {
            return super.itemView
        }
}
