/*
 * Holds an OverlayRowBinding row together with the OptionsAdapter it belongs to.
 */
package captions2

import app.databinding.OverlayRowBinding
import app.gallery.host.OptionsAdapter

import app.ui.RecyclerViewHolder

class PlaceholderViewHolder(
    val host: OptionsAdapter,
    val binding: OverlayRowBinding
) : RecyclerViewHolder(binding.root)
