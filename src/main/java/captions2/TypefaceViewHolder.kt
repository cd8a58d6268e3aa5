/*
 * Binds one typeface row: the row renders its own name in its own typeface and reports clicks with
 * the bound item. The generic bind entry point just casts and forwards to the typed one.
 */
package captions2

import app.gallery.host.ItemViewHolder
import app.media3.CheckableData
import jallalio.TextTypeface
import app.utils.bindClick

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class TypefaceViewHolder(
    val owner: TypefaceAdapter,
    rootView: View,
): ItemViewHolder(rootView) {
    override fun bind(payload: Any?) {
        bind(payload as CheckableData<*>)
    }

    fun bind(data: CheckableData<*>) {
        val item = itemView
        // Set again on every bind, so a recycled row reports the item it currently shows.
        item.bindClick {
            owner.onTypefaceSelected(data)
        }

        val typeface = data.data as TextTypeface
        // The inflated root itself must be an AppCompatTextView, otherwise this cast throws.
        val textView = item as AppCompatTextView
        textView.typeface = typeface.typeface
        textView.text = typeface.name

        item.isActivated = data.checked
    }
}
