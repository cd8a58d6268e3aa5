/*
 * Binds Album items to rows of a grouped RecyclerView list, and AlbumDiffCallback decides which
 * items changed. onCreateViewHolder inflates the album row, requires four child views and wraps
 * three of them in a GalleryAlbumsItemBinding for an AlbumViewHolder. onBindViewHolder passes each
 * item to that holder, which also reads imageLoader from this adapter.
 */
package app.album

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import android.view.LayoutInflater
import app.R
import app.databinding.GalleryAlbumsItemBinding
import app.effects.media.ImageLoader
import app.ui.GroupedAdapter
import app.ui.RecyclerViewHolder
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import gallery.resources.Album
import gallery2.BoardFragment

class AlbumAdapter(
    val imageLoader: ImageLoader,
    val onAlbumClickedCallback: BoardFragment<Album>,
) : GroupedAdapter<Album, RecyclerViewHolder>(AlbumDiffCallback) {
    init {
        setHasStableIds(false)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_albums_item, parent, false)
        // Id of the first required child view that could not be found.
        var missingId = 2131361889
        // Each lookup runs only if the previous view was found, and missingId moves forward just
        // before it, so the exception names the first absent view.
        val firstTextView = com.bumptech.glide.c_2.j(view, 2131361889) as TextView?
        if (firstTextView != null) {
            missingId = 2131361890
            val thumbnailView = com.bumptech.glide.c_2.j(view, 2131361890) as RoundedImageView?
            if (thumbnailView != null) {
                missingId = 2131361891
                val secondTextView = com.bumptech.glide.c_2.j(view, 2131361891) as TextView?
                if (secondTextView != null) {
                    missingId = 2131362472
                    // The Guideline only has to exist; it is not passed into the binding.
                    if (com.bumptech.glide.c_2.j(view, 2131362472) as Guideline? != null) {
                        val layout = view as ConstraintLayout
                        val binding = GalleryAlbumsItemBinding(layout, firstTextView, thumbnailView, secondTextView)
                        return AlbumViewHolder(this, binding)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(
        holder: RecyclerViewHolder,
        position: Int,
    ) {
        // The cast holds because onCreateViewHolder returns only AlbumViewHolder instances.
        val item = getItem(position)
        (holder as AlbumViewHolder).onBind(item)
    }
}
