/*
 * Binds one swatch by resolving its stored colour resource id through context.getColor, and
 * activates it when that id sits at the adapter's selected position.
 */
package app.editortext

import android.view.View
import app.gallery.host.ItemViewHolder
import app.videoeditor.DispatchingLambda
import com.fenriro.sdk.core.ui.widget.ColorView

class ColorViewHolder(
    val owner: ColorAdapter,
    rootView: View,
) : ItemViewHolder(rootView) {

    init {
        itemView.setOnClickListener { DispatchingLambda(18, owner)(it) }
    }

    override fun bind(data: Any?) {
        bindColor((data as Number).toInt())
    }

    fun bindColor(color: Int) {
        itemView.run {
            tag = color
            val colorView = this as ColorView

            colorView.color = context.getColor(color)
            // indexOf returns the first match, so if an id appears twice, only its first position
            // can be activated.
            isActivated = owner.currentList.indexOf(color) == owner.selectedPosition
        }
    }
}
