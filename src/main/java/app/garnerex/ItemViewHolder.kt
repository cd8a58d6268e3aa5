package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import app.databinding.BrowseItemBinding

/** A row of BrowseItemAdapter: its binding and the adapter whose click handler it calls. */
class ItemViewHolder(val adapter: BrowseItemAdapter, val binding: BrowseItemBinding) :
    RecyclerView.ViewHolder(binding.root)
