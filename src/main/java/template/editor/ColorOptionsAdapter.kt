package template.editor

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.media3.CheckableData

/**
 * The template text editor's colour list: one swatch per colour option (a colour resource), the
 * checked one shown full and the others dimmed. A tap hands the colour to [onColorSelected].
 */
class ColorOptionsAdapter(private val onColorSelected: (Any?) -> Any?) :
    ListAdapter<CheckableData<Int>, ColorOptionsAdapter.SwatchHolder>(DIFF) {

    class SwatchHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwatchHolder {
        val size = (40 * parent.resources.displayMetrics.density).toInt()
        val view = View(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = size / 4 }
        }
        return SwatchHolder(view)
    }

    override fun onBindViewHolder(holder: SwatchHolder, position: Int) {
        val option = getItem(position)
        val view = holder.itemView
        view.setBackgroundColor(view.context.getColor(option.data))
        view.alpha = if (option.checked) 1f else 0.5f
        view.setOnClickListener { onColorSelected(option.data) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CheckableData<Int>>() {
            override fun areItemsTheSame(oldItem: CheckableData<Int>, newItem: CheckableData<Int>) = oldItem.data == newItem.data
            override fun areContentsTheSame(oldItem: CheckableData<Int>, newItem: CheckableData<Int>) = oldItem == newItem
        }
    }
}
