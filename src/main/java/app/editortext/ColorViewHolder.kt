package app.editortext

import android.view.View
import app.gallery.host.ItemViewHolder
import app.videoeditor.DispatchingLambda
import com.fenriro.sdk.veui.ui.widget.CheckableColorView
import ng.setOnClickAction

class ColorViewHolder(
    val owner: ColorAdapter,
    rootView: View,
) : ItemViewHolder(rootView, 0) {

    init {
        itemView.setOnClickAction(DispatchingLambda(18, owner))
    }

    override fun bind(data: Any?) {
        bindColor((data as Number).toInt())
    }

    fun bindColor(color: Int) {
        itemView.run {
            // The color is a resource id, which getColor resolves below.
            tag = color
            val colorView = this as CheckableColorView

            colorView.setColor(context.getColor(color))
            // indexOf returns the first match, so with duplicate colors only the first can be
            // activated.
            isActivated = owner.d.f.indexOf(color) == owner.selectedPosition
        }
    }
}
