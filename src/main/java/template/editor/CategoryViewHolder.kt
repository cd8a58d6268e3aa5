/*
 * Holds a category row whose binding root is itself a RecyclerView, and keeps the
 * TemplateCategoriesAdapter passed in.
 */
package template.editor

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as RecyclerViewHolder
import app.databinding.TemplateCategoryBinding

internal class CategoryViewHolder(
    val adapter: TemplateCategoriesAdapter,
    binding: TemplateCategoryBinding
) : RecyclerViewHolder(binding.root) {
    val recyclerView: RecyclerView = binding.root
}
