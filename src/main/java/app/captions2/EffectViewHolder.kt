/*
 * Row holder whose root is the binding's primaryView cast to RelativeLayout; any other view type
 * makes construction throw.
 */
package app.captions2

import android.widget.RelativeLayout
import app.garnerex.ListItemAdapter
import app.databinding.OverlayRowBinding
import app.ui.RecyclerViewHolder

internal class EffectViewHolder(
    val presenter: ListItemAdapter?,
    val binding: OverlayRowBinding
) : RecyclerViewHolder(binding.primaryView as RelativeLayout) {

}
