package app.editortext

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.GroupedAdapter
import app.ui.RecyclerViewHolder
import ng.setMargins

class ColorAdapter(
    val itemSpacing: Int,
    val onColorSelected: EditorTextConsumer,
) : GroupedAdapter(EditorTextDiffCallback.COLORS) {

    /**
     * A value of -1 leaves every item unactivated, because no index equals it.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder =
        ColorViewHolder(
            this,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.editor_text_color_item, parent, false)
                .apply { setMargins(start = itemSpacing, end = itemSpacing) },
        )

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        (holder as ColorViewHolder).bindColor((d.f[position] as Number).toInt())
    }
}
