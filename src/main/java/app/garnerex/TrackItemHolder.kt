/*
 * Holder that keeps an ArEffectsAdapter and the CoverItemBinding whose root it wraps.
 */
package app.garnerex

import app.databinding.CoverItemBinding
import app.gallery.host.ArEffectsAdapter

class TrackItemHolder(@JvmField val listener: ArEffectsAdapter, @JvmField val binding: CoverItemBinding) : app.ui.RecyclerViewHolder(binding.root)
