/*
 * Keeps the EffectAdapter and OverlayBinding of one row for EffectAdapter's bind step.
 */
package app.ui.effects

import app.ui.RecyclerViewHolder
import editor.binding.OverlayBinding

class EffectViewHolder(
    val adapter: EffectAdapter,
    val itemViewBinding: OverlayBinding
) : RecyclerViewHolder(itemViewBinding.root)
