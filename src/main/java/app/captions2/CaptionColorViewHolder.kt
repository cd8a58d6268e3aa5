/*
 * Binds one color row. The view's tag keeps the color so the click listener can select and report
 * it, and the view is activated when the color's index equals the adapter's selectedPosition.
 */
package app.captions2

import android.view.View
import app.gallery.host.ItemViewHolder
import com.fenriro.sdk.veui.ui.CaptionsCheckableColorView

class CaptionColorViewHolder(val adapter: CaptionColorAdapter, rootView: View) : ItemViewHolder(rootView) {

    init {
        rootView.setOnClickListener { view ->
            val color = view.tag as Int
            adapter.selectColor(color)
            adapter.onColorSelected(color)
        }
    }

    override fun bind(data: Any?) {
        val ink = (data as Number).toInt()
        bindColor(ink)
    }

    fun bindColor(data: Int) {
        itemView.tag = data

        val checkableColorView = itemView as CaptionsCheckableColorView
        checkableColorView.color = checkableColorView.context.getColor(data)
        val position =
            adapter.getCurrentList().indexOf(Integer.valueOf(data))
        val isActiveColor = position == adapter.selectedPosition
        checkableColorView.isActivated = isActiveColor
    }
}
