/*
 * Holds a type 0 OptionsAdapter row; its binding root must be a RelativeLayout.
 */
package app.gallery.host

import android.widget.RelativeLayout
import app.databinding.OverlayRowBinding
import app.ui.RecyclerViewHolder

class SelectableItemHolder(val adapter: OptionsAdapter, val binding: OverlayRowBinding) :
    RecyclerViewHolder(binding.root as RelativeLayout)
