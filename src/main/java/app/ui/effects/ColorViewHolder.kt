/*
 * Keeps a ListItemAdapter and a RecyclerItemBinding whose root must be a ColorView, or
 * construction throws.
 */
package app.ui.effects

import app.garnerex.ListItemAdapter
import app.databinding.RecyclerItemBinding
import app.ui.RecyclerViewHolder
import com.fenriro.sdk.core.ui.widget.ColorView

class ColorViewHolder(
    val adapter: ListItemAdapter,
    val itemViewBinding: RecyclerItemBinding
) : RecyclerViewHolder(itemViewBinding.root as ColorView)
