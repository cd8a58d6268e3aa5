/*
 * Binds one typeface row. The text view gets the font and its name, the tag holds the
 * TextTypeface, and activation follows the owning adapter's selectedPosition.
 */
package app.editortext

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.gallery.host.ItemViewHolder
import app.videoeditor.DispatchingLambda
import jallalio.TextTypeface

class TypefaceViewHolder(
    val owner: TypefaceAdapter,
    rootView: View,
) : ItemViewHolder(rootView) {

    init {
        itemView.setOnClickListener { DispatchingLambda(19, owner)(it) }
    }

    override fun bind(data: Any?) {
        bindTypeface(data as TextTypeface)
    }

    fun bindTypeface(data: TextTypeface) {
        itemView.run {
            tag = data

            (this as AppCompatTextView).run {
                typeface = data.typeface
                text = data.name
            }

            // Because indexOf is used, activation is tied to the first matching entry in the list.
            isActivated = owner.currentList.indexOf(data) == owner.selectedPosition
        }
    }
}
