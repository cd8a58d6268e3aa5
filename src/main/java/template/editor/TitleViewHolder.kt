/*
 * Holds a category title row, and the binding's root view is itself the displayed TextView.
 */
package template.editor

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as RecyclerViewHolder
import app.databinding.TemplateCategoryTitleBinding

internal class TitleViewHolder(binding: TemplateCategoryTitleBinding) : RecyclerViewHolder(binding.root) {
    val textView: TextView = binding.root
}
