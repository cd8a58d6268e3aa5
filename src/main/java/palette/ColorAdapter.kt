package palette

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.captions2.ColorDiffCallback
import io.ion.app.R

/**
 * The photo editor's text colour palette: one swatch per colour (a colour value, not a resource
 * id); a click reports that colour to [onColorSelected].
 */
class ColorAdapter(val onColorSelected: (color: Int) -> Unit) :
    ListAdapter<Int, ColorAdapter.SwatchHolder>(ColorDiffCallback) {

    class SwatchHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwatchHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.photo_palette_color_size)
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(size, size)
        return SwatchHolder(view)
    }

    override fun onBindViewHolder(holder: SwatchHolder, position: Int) {
        val color = getItem(position)
        holder.itemView.setBackgroundColor(color)
        holder.itemView.setOnClickListener { onColorSelected(color) }
    }
}
