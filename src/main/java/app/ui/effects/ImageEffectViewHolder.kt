/*
 * Keeps the ImageEffectAdapter and OverlayBinding of one row, whose root becomes the item view.
 */
package app.ui.effects

import app.ui.RecyclerViewHolder
import editor.binding.OverlayBinding

class ImageEffectViewHolder(val adapter: ImageEffectAdapter,
                                    val itemViewBinding: OverlayBinding) : RecyclerViewHolder(itemViewBinding.root)
