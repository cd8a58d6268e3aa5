/*
 * Pairs a CarouselAdapter with a row binding whose root must be a RecyclerView.
 */
package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerItemBinding

class ContentListHolder(@JvmField val adapter: CarouselAdapter, @JvmField val binding: RecyclerItemBinding) : BaseItemViewHolder(binding.root as RecyclerView)
