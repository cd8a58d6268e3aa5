package captions2

import app.databinding.OverlayRowBinding
import app.gallery.host.OptionsAdapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a row binding and its host adapter; it adds no binding logic.
 */
class PlaceholderViewHolder(
    val host: OptionsAdapter,
    val binding: OverlayRowBinding
) : RecyclerView.ViewHolder(binding.root)
