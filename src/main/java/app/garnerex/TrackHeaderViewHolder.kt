/*
 * Keeps an inflated RecyclerItemBinding row together with the ListItemAdapter it belongs to.
 */
package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerItemBinding

internal class TrackHeaderViewHolder(
    val adapter: ListItemAdapter,
    val binding: RecyclerItemBinding
) : RecyclerView.ViewHolder(binding.root)
