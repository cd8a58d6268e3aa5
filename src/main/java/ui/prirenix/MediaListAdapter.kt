/*
 * Binds a RecyclerView list in one of two modes, fixed by which constructor runs: recommended
 * tracks with download and play state, or project templates with name, duration, part count and
 * thumbnail. The mode is stored in type, and it decides how onCreateViewHolder inflates rows,
 * which holder class it returns, and how each bind call casts the holder and the item. Both modes
 * check every child view when a row is inflated and throw an exception naming the first one that
 * is absent. Track rows also accept two Boolean payload flags that refresh only the play icon or
 * only the download state, instead of rebinding the whole row.
 */
package ui.prirenix

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.camera.ui.ViewActionHandler
import app.databinding.RecommendedTrackItemBinding
import app.databinding.FragmentGalleryBinding
import app.effects.media.ImageLoader
import app.media3.DurationFormatter
import com.bumptech.glide.c_2
import com.google.android.gms.internal.auth.i_2
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.image.loadImage
import template.editor.ClickListener
import template.editor.ItemViewHolder
import template.editor.TemplateCell
import template.editor.TemplateDiffCallback
import util.ViewUtils

class MediaListAdapter: ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Track mode: the two lambdas become itemCallback and secondaryCallback, and imageLoader stays
     * null until it is assigned, so binding skips the cover image.
     */
    constructor(
        onItemClicked: (PrireNixTrackState) -> Unit,
        onAdjustClicked: (PrireNixTrackState) -> Unit
    ): super(ActionConstants.FIRST_ACTION) {
        type = ADAPTER_TYPE_DOWNLOAD
        this.itemCallback = onItemClicked
        this.secondaryCallback = onAdjustClicked
    }
    /**
     * Project mode: secondaryCallback holds the DurationFormatter rather than a callback, and
     * onBindViewHolder casts it back, so the meaning of that field depends on type.
     */
    constructor(
        imageLoader: ImageLoader,
        durationFormatter: DurationFormatter,
        onItemSelected: ClickListener
    ) : super(TemplateDiffCallback.DIFF_CALLBACK) {
        type = ADAPTER_TYPE_PROJECT
        this.imageLoader = imageLoader
        this.secondaryCallback = durationFormatter
        this.itemCallback = onItemSelected
    }

    /**
     * Set once by a constructor and read by every create and bind call; any value other than
     * ADAPTER_TYPE_DOWNLOAD takes the project branches.
     */
    @JvmField val type: Int
    @JvmField val itemCallback: Function1<*, *>
    @JvmField val secondaryCallback: Any
    /**
     * A var, so a loader can be attached after construction. Track binding reads it through the
     * holder's adapter and skips the cover when it is null, while project binding asserts it is
     * non-null.
     */
    @JvmField var imageLoader: ImageLoader? = null

    companion object {
        private const val ADAPTER_TYPE_DOWNLOAD = 0
        private const val ADAPTER_TYPE_PROJECT = 1
    }

    /**
     * Download mode needs `DownloadItemViewHolder` items of `PrireNixTrackState`. Project mode
     * needs `ItemViewHolder` items of `TemplateCell`. Any other pairing fails the cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (type == ADAPTER_TYPE_DOWNLOAD) {
            val trackHolder = holder as DownloadItemViewHolder
            val track = getItem(position) as PrireNixTrackState
            val binding = trackHolder.binding
            val adapter = trackHolder.adapter
            // The click area and the adjust button get TrackClickListener instances with the same
            // adapter and track, differing only in the kind argument, 0 here and 1 below.
            binding.clickArea.setOnClickListener(TrackClickListener(adapter, track, 0))
            // The loader is read from the adapter stored in the holder, not from this, so a holder
            // keeps using whichever adapter created it.
            val loader = adapter.imageLoader
            if (loader != null) {
                val uri = Uri.parse(track.track.imageUrl)
                val dimensionPixelSize = binding.root.resources.getDimensionPixelSize(2131165279)
                loadImage(loader, binding.trackCover, uri, null, 2131231888, dimensionPixelSize)
            }
            val downloadState = track.downloadStateType
            val isPlaying = track.isPlaying
            binding.trackTitle.text = track.track.trackName
            binding.artistText.text = track.track.artist
            binding.statusIcon.setImageResource(if (isPlaying) 2131231678 else 2131231675)
            // Both helpers receive the same state pair that chose the icon above, and the payload
            // path below calls them again for partial updates.
            trackHolder.applySoundState(downloadState, isPlaying)
            trackHolder.applyDownloadState(downloadState, isPlaying)
            binding.adjustButton.setOnClickListener(TrackClickListener(adapter, track, 1))
        }
        else {
            val itemHolder = holder as ItemViewHolder
            val clickedCell = getItem(position) as TemplateCell
            val cell = getItem(position) as TemplateCell
            val durationFormatter = secondaryCallback as DurationFormatter
            // Throws NullPointerException if imageLoader has been set back to null after
            // construction.
            val loader = imageLoader!!
            // Passed in both drawable positions of loadImage, where the track branch instead
            // passes null and a different resource.
            val placeholder: Int = 2131231027
            val binding = itemHolder.binding
            binding.nameText.text = cell.template.d
            val template = cell.template
            binding.durationText.text = i_2.j(durationFormatter, template.e)
            binding.partsCountText.text = template.x.size.toString()
            // GONE rather than INVISIBLE, so a row that is not loading gives up the bar's space.
            binding.progressBar.visibility = if (cell.isLoading) View.VISIBLE else View.GONE
            val uri = Uri.parse(template.i)
            loadImage(
                loader, binding.imageView, uri, placeholder, placeholder,
                binding.root.resources.getDimensionPixelSize(2131165325)
            )
            ViewUtils.setOnClick(itemHolder.itemView, ViewActionHandler(8, this, clickedCell))
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (type == ADAPTER_TYPE_DOWNLOAD) {
            // The cast happens before the payload check, so a wrong holder type fails even when a
            // full rebind follows.
            val holderViewHolder = holder as DownloadItemViewHolder
            // Fewer than two payload flags means a full rebind, otherwise each flag triggers a partial update
            if (payloads.size < 2) {
                onBindViewHolder(holder, position)
            } else {
                // Playing state changed
                if (payloads[0] == true) {
                    val downloadState = (getItem(position) as PrireNixTrackState).downloadStateType
                    val isPlaying = (getItem(position) as PrireNixTrackState).isPlaying
                    holderViewHolder.binding.statusIcon.setImageResource(
                        if (isPlaying) 2131231678 else 2131231675
                    )
                    holderViewHolder.applySoundState(downloadState, isPlaying)
                }

                // Download state changed
                if (payloads[1] == true) {
                    val downloadState = (getItem(position) as PrireNixTrackState).downloadStateType
                    val isPlaying = (getItem(position) as PrireNixTrackState).isPlaying
                    holderViewHolder.applyDownloadState(downloadState, isPlaying)
                }
            }
        }
        else {
            // RecyclerView.Adapter's default ignores payloads and calls the two-argument
            // onBindViewHolder, so project rows always rebind fully.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (type == ADAPTER_TYPE_DOWNLOAD) {
            val view = LayoutInflater.from(parent.context).inflate(2131558535, parent, false)
            // missingId is advanced before each lookup, so when a lookup yields null the nested
            // checks fall through to the throw carrying that view's ID; if adjustButton is found
            // but artistText is not, the message names artistText's resource.
            var missingId = 2131361880
            val adjustButton = c_2.j(view, 2131361880) as AppCompatImageButton?
            if (adjustButton != null) {
                missingId = 2131361929
                val artistText = c_2.j(view, 2131361929) as TextView?
                if (artistText != null) {
                    // The root must be a ConstraintLayout, otherwise this cast throws
                    // ClassCastException before the remaining lookups run.
                    val layout = view as ConstraintLayout
                    missingId = 2131362096
                    val clickArea = c_2.j(view, 2131362096) as View?
                    if (clickArea != null) {
                        missingId = 2131362736
                        val statusIcon = c_2.j(view, 2131362736) as AppCompatImageView?
                        if (statusIcon != null) {
                            missingId = 2131363061
                            val trackCover = c_2.j(view, 2131363061) as AppCompatImageView?
                            if (trackCover != null) {
                                missingId = 2131363074
                                val trackTitle = c_2.j(view, 2131363074) as TextView?
                                if (trackTitle != null) {
                                    missingId = 2131363076
                                    val downloadProgress = c_2.j(view, 2131363076) as CircularProgressIndicator?
                                    if (downloadProgress != null) {
                                        val binding = RecommendedTrackItemBinding(
                                            layout, adjustButton, artistText, clickArea, statusIcon,
                                            trackCover, trackTitle, downloadProgress
                                        )
                                        // The holder keeps this adapter, which onBindViewHolder
                                        // later reads back for the click listeners and the image
                                        // loader.
                                        return DownloadItemViewHolder(this, binding)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName turns the numeric ID into its resource name for the message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        else {
            val view = LayoutInflater.from(parent.context).inflate(2131558574, parent, false)
            var missingId = 2131362188
            val durationText = c_2.j(view, 2131362188) as TextView?
            if (durationText != null) {
                missingId = 2131362505
                val imageView = c_2.j(view, 2131362505) as ImageView?
                if (imageView != null) {
                    missingId = 2131362641
                    val nameText = c_2.j(view, 2131362641) as TextView?
                    if (nameText != null) {
                        missingId = 2131362675
                        val partsCountText = c_2.j(view, 2131362675) as TextView?
                        if (partsCountText != null) {
                            missingId = 2131362765
                            val progressBar = c_2.j(view, 2131362765) as ProgressBar?
                            if (progressBar != null) {
                                // The root cast comes only after all five lookups succeed, whereas
                                // the track branch casts partway through.
                                val layout = view as ConstraintLayout
                                val binding = FragmentGalleryBinding(
                                    layout, durationText, imageView, nameText, partsCountText, progressBar
                                )
                                return ItemViewHolder(binding)
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }

    /** Shows [items] (the recommended tracks). */
    fun submitItems(items: List<Any>) = submitList(items)
}
