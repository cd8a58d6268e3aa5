/*
 * Binds one InteractionType into an image cell of InteractionsAdapter, taking the icon from a
 * theme attribute and routing clicks through a DispatchingClickListener that carries the adapter
 * and the bound item.
 */
package app.answers

import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.gallery.host.ItemViewHolder
import editor.effects.InteractionType
import gallery.DispatchingClickListener

class InteractionViewHolder(
    val listener: InteractionsAdapter,
    itemView: View
) : ItemViewHolder(itemView) {

    /**
     * The cast assumes the data is an InteractionType; any other type throws ClassCastException.
     */
    override fun bind(data: Any?) = bindInteraction(data as InteractionType)

    fun bindInteraction(data: InteractionType) = with(itemView as AppCompatImageView) {
        val value = TypedValue()
        // The type holds a theme attribute rather than a drawable, so the current theme is asked
        // which resource id it points to, with references resolved.
        context.theme.resolveAttribute(data.iconAttr, value, true)
        setImageResource(value.resourceId)
        setOnClickListener(DispatchingClickListener(10, listener, data))
    }
}
