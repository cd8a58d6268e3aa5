package template.editor

import androidx.recyclerview.widget.RecyclerView.ViewHolder as RecyclerViewHolder
import app.databinding.FragmentGalleryBinding

/**
 * Holds one template cell; its root is the binding's ConstraintLayout.
 */
class ItemViewHolder(val binding: FragmentGalleryBinding) : RecyclerViewHolder(binding.root)
