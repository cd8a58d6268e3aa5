/*
 * Keeps the ActionAdapter and the OverlayRowBinding of one row, with the binding's primaryView as
 * the item view.
 */
package app.ui.effects

import app.databinding.OverlayRowBinding
import app.ui.RecyclerViewHolder

class ActionViewHolder(val adapter: ActionAdapter,
                                  val itemViewBinding: OverlayRowBinding
) : RecyclerViewHolder(itemViewBinding.primaryView)
