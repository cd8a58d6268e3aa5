package captions2

import app.databinding.CaptionLabelBinding

import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a CaptionLabelBinding row; LabelAdapter does all the binding.
 */
class LabelViewHolder(
    val binding: CaptionLabelBinding
) : RecyclerView.ViewHolder(binding.root)
