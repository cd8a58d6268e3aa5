/*
 * Holds one recycler item binding, whose root must be a FrameLayout, together with an optional
 * OptionsAdapter.
 */
package app.editor4

import android.widget.FrameLayout
import app.databinding.RecyclerItemBinding
import app.gallery.host.OptionsAdapter
import app.ui.RecyclerViewHolder

class EditorViewHolder(
    val editor: OptionsAdapter?,
    val binding: RecyclerItemBinding,
) : RecyclerViewHolder(binding.root as FrameLayout)
