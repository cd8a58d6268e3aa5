package app.editor4

import android.widget.FrameLayout
import app.databinding.OverlayRowBinding
import app.gallery.host.OptionsAdapter
import app.ui.RecyclerViewHolder

/**
 * A text style row of [OptionsAdapter]: the selection indicator and the style's name.
 */
class TextStyleHolder(
    val adapter: OptionsAdapter,
    val binding: OverlayRowBinding,
) : RecyclerViewHolder(binding.root as FrameLayout)
