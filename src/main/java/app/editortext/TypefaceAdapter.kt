/*
 * Lists TextTypeface items for a horizontal picker. Each row is a TypefaceViewHolder that shows
 * the font's name in that font and is activated when its position equals selectedPosition.
 */
package app.editortext

import com.fenriro.sdk.veui.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.gallery.host.ItemViewHolder
import jallalio.TextTypeface

class TypefaceAdapter(
    val onTypefaceSelected: EditorTextConsumer,
) : ListAdapter<Any, ItemViewHolder>(EditorTextDiffCallback.TYPEFACES) {

    /**
     * Stays -1 until a typeface is picked; after that, EditorTextFragment.selectTypeface sets it.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        TypefaceViewHolder(
            this,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.editor_text_typeface_item, parent, false),
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as TypefaceViewHolder).bindTypeface(currentList[position] as TextTypeface)
    }
}
