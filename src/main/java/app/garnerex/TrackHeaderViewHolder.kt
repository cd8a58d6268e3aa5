package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerItemBinding as TrackHeaderBinding

/**
 * Keeps the owning ListItemAdapter alongside the header row binding.
 */
internal class TrackHeaderViewHolder(
    val adapter: ListItemAdapter,
    val binding: TrackHeaderBinding
) : RecyclerView.ViewHolder(binding.root)
