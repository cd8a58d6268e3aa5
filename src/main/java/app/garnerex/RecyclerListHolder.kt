package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerItemBinding as TrackHeaderBinding

/**
 * The binding's root must be a RecyclerView, or the cast throws.
 */
class RecyclerListHolder(@JvmField val binding: TrackHeaderBinding) : BaseItemViewHolder(binding.root as RecyclerView)
