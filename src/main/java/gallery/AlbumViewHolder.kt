/*
 * Ties an album row's PanelBinding, rooted in a FrameLayout, to its owning AlbumAdapter.
 */
package gallery

import android.widget.FrameLayout
import app.databinding.PanelBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class AlbumViewHolder(
    val adapter: AlbumAdapter,
    val viewBinding: PanelBinding
) : ViewHolder(viewBinding.root as FrameLayout)
