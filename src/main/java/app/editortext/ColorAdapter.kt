/*
 * Shows a row of colour swatches, each inflated from the colour item layout and bound by a
 * ColorViewHolder that reads selectedPosition to mark the highlighted one. Whoever changes
 * selectedPosition must also notify the old and new rows.
 */
package app.editortext

import com.fenriro.sdk.veui.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateMarginsRelative
import androidx.recyclerview.widget.ListAdapter
import app.gallery.host.ItemViewHolder

class ColorAdapter(
    val itemSpacing: Int,
    val onColorSelected: EditorTextConsumer,
) : ListAdapter<Any, ItemViewHolder>(EditorTextDiffCallback.COLORS) {

    var selectedPosition = -1

    /**
     * Start and end margins are both itemSpacing, so neighbouring swatches sit twice that apart: a
     * spacing of 6 px gives a 12 px gap, with 6 px at each end of the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ColorViewHolder(
            this,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.editor_text_color_item, parent, false)
                .apply { (layoutParams as ViewGroup.MarginLayoutParams).updateMarginsRelative(start = itemSpacing, end = itemSpacing) },
        )

    /** Shows [colors], colour ints, as the list's items. */
    fun y(colors: List<Int>) = submitList(colors)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as ColorViewHolder).bindColor((currentList[position] as Number).toInt())
    }
}
