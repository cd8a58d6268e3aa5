/*
 * Keeps a cover card's binding and its adapter, whose loader, placeholder and callback are used
 * during binding.
 */
package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.CoverItemBinding

class CategoryViewHolder(
    adapter: CategoryAdapter,
    val binding: CoverItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    val adapter: CategoryAdapter = adapter
}
