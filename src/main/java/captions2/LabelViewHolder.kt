package captions2

import app.databinding.DualTextBinding

import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a DualTextBinding row; LabelAdapter does all the binding.
 */
class LabelViewHolder(
    val binding: DualTextBinding
) : RecyclerView.ViewHolder(binding.root)
