/*
 * Shows a list of tracks in a RecyclerView, with an optional trailing "load more" footer row whose
 * look follows a separate load state. The constructor gives the image loader, placeholder,
 * duration formatter and callbacks to the view holders. ListAdapter diffs the submitted lists, and
 * onCurrentListChanged reports each change through onListUpdated. Binding always goes through the
 * payload overload of onBindViewHolder: an empty payload list redraws the whole row, and a
 * non-empty one only updates the playing and accepted look. updateLoadState stores the new state
 * and asks for a rebind of the footer position, which must match what getItemCount adds.
 */
package app.tracks

import android.net.Uri
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import audio.track.TrackState
import app.garnerex.FirstState
import app.garnerex.InProgressState
import app.garnerex.LoadState
import app.garnerex.MoreState
import app.garnerex.StatusFlag
import bindings.TrackItemBinding
import app.camera.util.CameraImageUtils
import com.google.android.gms.internal.auth.i_2
import app.databinding.LoadMoreItemBinding
import imageloading.loadArtwork
import imageloading.loadImage
import app.effects.media.ImageLoader
import app.media3.DurationFormatter
import app.media3.TrackValidationResult
import app.listeners.BrowserListener
import extensions.setOnClick

/**
 * When loadMoreEnabled is true, the footer row is added only while the list is non-empty;
 * onLoadMore is handed to the footer's view holder.
 */
class TrackAdapter(
    private val imageLoader: ImageLoader,
    private val placeholderRes: Int,
    val trackCallback: BrowserListener,
    private val durationFormatter: DurationFormatter,
    var loadMoreEnabled: Boolean = false,
    private val onLoadMore: () -> Unit = {},
    private val onListUpdated: () -> Unit = {}
) : ListAdapter<TrackState, RecyclerView.ViewHolder>(TrackDiffCallback) {

    // Starts as IDLE and changes only through updateLoadState, so the footer redraw and the stored
    // value stay together.
    var loadState: LoadState = StatusFlag.IDLE
        private set

    override fun onCurrentListChanged(previousList: MutableList<TrackState>, currentList: MutableList<TrackState>) {
        onListUpdated()
    }

    override fun getItemViewType(position: Int): Int {
        // View type 1 is the footer. With loadMoreEnabled and 10 tracks, itemCount is 11, so only
        // position 10 meets position >= 10 and gets type 1. With an empty list, itemCount is 0 and
        // no footer position exists.
        return if (loadMoreEnabled && position >= itemCount - 1) 1 else 0
    }

    override fun getItemCount(): Int {
        // Reserves the extra footer slot only when there is at least one track, so an empty list
        // never shows a lone footer.
        return if (loadMoreEnabled && currentList.isNotEmpty()) currentList.size + 1 else currentList.size
    }

    // Colours and icons are set once here, when the view is created, so the bind code only has to
    // switch visibility, text and translation.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding = TrackItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.trackProgress.apply {
                    trackColor = parent.resources.getColor(R.color.colorOverlayHighlight)
                    setIndicatorColor(parent.resources.getColor(R.color.colorSecondary))
                }
                binding.trackAccept.setImageDrawable(parent.resources.getDrawable(R.drawable.ic_tick))
                binding.trackCancel.setImageDrawable(parent.resources.getDrawable(R.drawable.ic_bookmark_heart))
                TrackViewHolder(this, binding)
            }
            else -> {
                val binding = LoadMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.loadMore.setTextColor(parent.resources.getColor(R.color.textShowMore))
                binding.progressBar.setIndicatorColor(parent.resources.getColor(R.color.textShowMore))
                LoadMoreViewHolder(binding, onLoadMore)
            }
        }
    }

    // RecyclerView calls the three-argument overload, passing an empty payload list for full
    // binds. Because that overload is overridden, this one is left empty.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding handled in payload version
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (holder) {
            is TrackViewHolder -> {
                // Only track holders read an item. The footer position is past the end of
                // currentList, so calling getItem for it would be out of range.
                val item = getItem(position)
                // the star of the show is here, it prevents full state rendering
                // after single item state toggle
                if (payloads.isNotEmpty()) {
                    val binding = holder.binding
                    val resources = binding.root.resources
                    // The slide runs between the two dimensions in opposite directions, depending
                    // on whether the item is now playing.
                    if (item.isPlaying) {
                        holder.showPlaying()
                        holder.animateSlide(resources.getDimension(R.dimen.trackAccepted),
                            resources.getDimension(R.dimen.trackAcceptedOffset))
                    } else {
                        holder.showAccepted()
                        holder.animateSlide(resources.getDimension(R.dimen.trackAcceptedOffset),
                            resources.getDimension(R.dimen.trackAccepted))
                    }
                    // Listeners are rebuilt with the new item so that clicks carry the current
                    // TrackState and not the one from an earlier bind.
                    bindTrackActions(holder.adapter, binding, item)
                    return
                }
                val start = SystemClock.elapsedRealtime()
                val binding = holder.binding
                val adapter = holder.adapter
                val view = binding.root
                val avatar = binding.trackCover
                val progress = binding.downloadProgress
                val cancel = binding.trackCancel
                val accept = binding.trackAccept
                val overflow = binding.trackMenu
                val subtitle = binding.trackSubtitle
                val title = binding.trackTitle
                val warning = binding.warningImageView
                val resources = view.resources
                // The bookmark is hidden on every full bind, even though its selected state and
                // translation are still set further down.
                val bookmark = binding.trackBookmark.apply {
                    visibility = View.GONE
                }
                val track = item
                // track text is dimmed when the track failed validation
                var alpha = 1.0f
                val status = track.source.validationResult
                // A null validation result is treated as acceptable. Any other result shows the
                // warning icon and dims the title, subtitle and cover to alpha 0.5.
                if (status != null && status != TrackValidationResult.ACCEPTABLE) {
                    warning.visibility = View.VISIBLE
                    alpha = 0.5f
                } else warning.visibility = View.GONE
                title.apply {
                    val source = track.source
                    text = source.title
                    this.alpha = alpha
                }
                subtitle.apply {
                    text = track.source.subtitle
                    this.alpha = alpha
                }
                binding.trackDuration.apply {
                    text = i_2.j(adapter.durationFormatter, track.source.durationMs)
                }
                avatar.apply {
                    this.alpha = alpha
                }
                val imageUrl = track.source.imageUrl
                val fallbackUri = track.source.uri
                val size = resources.getDimensionPixelSize(R.dimen.item_artwork_size)
                val placeholder = adapter.placeholderRes
                // The artwork source is chosen in order: a non-empty imageUrl, with size
                // parameters added, then a non-null and non-EMPTY track uri, then the placeholder
                // resource.
                when {
                    !imageUrl.isNullOrEmpty() -> {
                        val artwork = CameraImageUtils.appendSizeParams(128, imageUrl)
                        adapter.imageLoader.loadArtwork(avatar, artwork, null, placeholder, size, 8000, 84)
                    }
                    fallbackUri != null && fallbackUri != Uri.EMPTY -> {
                        adapter.imageLoader.loadImage(avatar, fallbackUri, placeholder, size, 84)
                    }
                    else -> avatar.setImageResource(placeholder)
                }
                bookmark.apply {
                    isSelected = track.source.isFavorite
                }
                val isRtl = (binding.trackRootView.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                // RTL: Item grows to the left, so we negate the X translation
                val dir = if (isRtl) -1f else 1f
                // For a playing item, the bookmark and overflow move by trackAcceptedOffset,
                // negated in RTL. Accept and cancel swap visibility depending on isDownloading,
                // and the progress bar shows only while downloading. For an item that is not
                // playing, the translation is trackAccepted with no direction factor, and those
                // three views keep whatever visibility they had before.
                if (track.isPlaying) {
                    holder.showPlaying()
                    val end = dir * resources.getDimension(R.dimen.trackAcceptedOffset)
                    bookmark.apply {
                        translationX = end
                    }
                    overflow.apply {
                        translationX = end
                    }
                    if (track.isDownloading) {
                        accept.visibility = View.GONE
                        cancel.visibility = View.VISIBLE
                        progress.visibility = View.VISIBLE
                    } else {
                        accept.visibility = View.VISIBLE
                        cancel.visibility = View.GONE
                        progress.visibility = View.GONE
                    }
                } else {
                    holder.showAccepted()
                    bookmark.apply {
                        translationX = resources.getDimension(R.dimen.trackAccepted)
                    }
                    overflow.apply {
                        translationX = resources.getDimension(R.dimen.trackAccepted)
                    }
                }
                bindTrackActions(adapter, binding, track)
                // The time between start and end measures only this full-bind path; the payload
                // path returns before it.
                val end = SystemClock.elapsedRealtime()
                val trackTimeMs = end - start
                val parsedBackground = "Bind track [${track.source.id}] time = $trackTimeMs ms"
            }
            is LoadMoreViewHolder -> {
                val state = loadState
                val binding = holder.binding
                // FirstState, IDLE and EMPTY all hide both the button and the spinner.
                // InProgressState shows only the spinner, and MoreState shows only the load-more
                // button.
                when (state) {
                    FirstState.instance -> {
                        binding.loadMore.visibility = View.GONE
                        binding.progressBar.visibility = View.GONE
                    }
                    InProgressState.instance -> {
                        binding.loadMore.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    MoreState.instance -> {
                        binding.loadMore.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.GONE
                    }
                    StatusFlag.IDLE, StatusFlag.EMPTY -> {
                        binding.loadMore.visibility = View.GONE
                        binding.progressBar.visibility = View.GONE
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    private fun bindTrackActions(
        adapter: TrackAdapter,
        itemView: TrackItemBinding,
        track: TrackState) {
        // Each touch target gets its own listener, which carries the adapter, the item and an
        // action code from 0 to 3.
        itemView.trackTapArea.setOnClick(TrackActionListener(adapter, track, 0))
        itemView.trackAccept.setOnClick(TrackActionListener(adapter, track, 1))
        itemView.trackCancel.setOnClick(TrackActionListener(adapter, track, 2))
        itemView.trackBookmark.setOnClick(TrackActionListener(adapter, track, 3))
    }

    fun updateLoadState(newState: LoadState) {
        // Setting the same state again does nothing, so the footer is not rebound needlessly.
        if (loadState != newState) {
            val wasLoading = loadState is MoreState || loadState is InProgressState
            val isLoading = newState is MoreState || newState is InProgressState
            // warning: be sure that this logic is in sync with getItemCount()
            when {
                // Without a footer, there is no row to refresh, but the state is still stored
                // below so that a later footer bind can read it.
                !loadMoreEnabled || currentList.isEmpty() -> Unit
                // All three loading transitions rebind the row at currentList.size, which is the
                // footer index: with 5 tracks, it is position 5 of 6. The true payload makes the
                // bind use the payload overload, and the footer branch ignores payloads. A move
                // between two non-loading states, such as IDLE to EMPTY, sends no notification.
                wasLoading && !isLoading -> notifyItemChanged(currentList.size, true)
                !wasLoading && isLoading -> notifyItemChanged(currentList.size, true)
                wasLoading && isLoading -> notifyItemChanged(currentList.size, true)
                else -> Unit
            }
            loadState = newState
        }
    }

}
