package template.editor

import E6.I_2
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.RecyclerViewHolder

/**
 * The binding's a view must be a ConstraintLayout, or this cast throws.
 */
class ItemViewHolder(val binding: I_2) : RecyclerViewHolder(binding.a as ConstraintLayout)
