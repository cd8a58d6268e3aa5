/*
 * Shows albums in a RecyclerView list. onCreateViewHolder inflates a row, finds its count,
 * thumbnail and title views, and wraps them in a PanelBinding inside an AlbumViewHolder.
 * onBindViewHolder then fills those views from the Album at that position. ListAdapter diffs new
 * lists with AlbumDiffCallback, so callers submit whole lists instead of sending change
 * notifications. A row click goes through a DispatchingClickListener of kind 0, which passes the
 * bound album to onAlbumClickedCallback.
 */
package gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import app.databinding.PanelBinding
import com.bumptech.glide.request.RequestOptions
import app.imaging.BitmapLoader
import app.media3.FileStatus
import androidx.recyclerview.widget.ListAdapter
import gallery.resources.Album
import app.album.AlbumDiffCallback

class AlbumAdapter(
    val imageLoader: BitmapLoader,
    val onAlbumClickedCallback: (Album) -> Unit
) : ListAdapter<Album, AlbumViewHolder>(AlbumDiffCallback) {

    init {
        // Items carry no stable ids, so RecyclerView matches rows by position and by the diff
        // results rather than by getItemId.
        setHasStableIds(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558554, parent, false)
        // Id of the first child view that could not be found
        var missingId = 2131361889
        // Views are looked up one at a time, and the first null result skips the rest while
        // missingId still names the id that failed; for example, a null second lookup leaves
        // 2131361890 for the error message.
        val countView = com.bumptech.glide.c_2.j(view, 2131361889) as TextView?
        if (countView != null) {
            missingId = 2131361890
            val thumbnailView = com.bumptech.glide.c_2.j(view, 2131361890) as RoundedImageView?
            if (thumbnailView != null) {
                missingId = 2131361891
                val titleView = com.bumptech.glide.c_2.j(view, 2131361891) as TextView?
                if (titleView != null) {
                    // The inflated root is cast to FrameLayout, so a different root type throws
                    // ClassCastException here instead of the NullPointerException below.
                    val layout = view as FrameLayout
                    val binding = PanelBinding(layout, countView, thumbnailView, titleView)
                    // The holder keeps a reference to this adapter so bind and click code can
                    // reach imageLoader and the callback.
                    return AlbumViewHolder(this, binding)
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of
        // missingId.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = getItem(position)
        val binding = holder.viewBinding

        val adapter = holder.adapter

        // An empty album title falls back to a string resource, so the row never shows a blank
        // label.
        val title = album.title.ifEmpty {
            (binding.container as FrameLayout).context.getString(2131952149)
        }

        val titleView = binding.tertiary as TextView
        val thumbnailView = binding.secondary as RoundedImageView
        // The count is shown as the decimal itemsCount. The click listener is replaced on every
        // bind so a recycled row dispatches the album it now shows, not an earlier one.
        titleView.text = title
        (binding.primary as TextView).text = album.itemsCount.toString()
        (binding.container as FrameLayout).setOnClickListener(DispatchingClickListener(0, adapter, album))
        // Only VALID_FILE albums get a real thumbnail load, with the placeholder resource shown
        // until it finishes.
        if (album.validationResult == FileStatus.VALID_FILE) {
            val loader = adapter.imageLoader
            val uri = album.sourceUri
            val options = RequestOptions()
            options.placeholder(2131230965)
            loader.requestManager.load(uri).apply(options).into(thumbnailView)
            return
        }
        // For any other status, Glide work still attached to a recycled view is cleared first, so
        // a late load for an earlier album cannot overwrite the placeholder.
        adapter.imageLoader.requestManager.clear(thumbnailView)
        thumbnailView.setImageResource(2131230965)
    }
}
