/*
 * Holder whose root is the nested RecyclerView that CategoryListAdapter configures and fills.
 */
package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerItemBinding

class RecyclerListHolder(@JvmField val binding: RecyclerItemBinding) : BaseItemViewHolder(binding.root as RecyclerView)
