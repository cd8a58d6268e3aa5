/*
 * Feeds a RecyclerView with a list of BrowserItem entries, where Category entries become header
 * rows and Track entries become track rows. ListAdapter diffs each submitted list with
 * ItemDiffCallback, getItemViewType picks one of three layouts per position, onCreateViewHolder
 * inflates that layout into a TrackViewHolder or DraftsViewHolder, and onBindViewHolder hands the
 * item to the holder's bind. Track holders start a coroutine scope while binding, and
 * onViewRecycled cancels it so that work for one item does not outlive the row's reuse.
 */
package app.garnerex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import app.audio.browser.Category
import app.audio.browser.Track
import app.audio.browser.BrowserItem
import app.listeners.TrackListListener as TrackAdapterCallback
import app.garnerex.databinding.GarneRexTrackItemBinding
import app.effects.media.ImageLoader
import app.gallery.host.ItemViewHolder
import app.databinding.CategoryItemBinding
import app.media3.DurationFormatter
import app.garnerex.ItemDiffCallback
import app.media3.TrackDataValidator
import audio.track.TrackType
import com.bumptech.glide.c_2
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.cancel

class TrackAdapter(
    val imageLoader: ImageLoader,
    val actionCallback: TrackAdapterCallback,
    val durationFormatter: DurationFormatter,
    val trackDataValidator: TrackDataValidator,
    val mediaId: Long
) : ListAdapter<BrowserItem, ItemViewHolder>(ItemDiffCallback.diffCallback) {

    /** The callback under the name the rows' click actions read. */
    val listener get() = actionCallback

    init {
        // Stable ids are enabled at construction because RecyclerView refuses this change once the
        // adapter has registered observers.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode widened to Long, so it stays in the Int range and two
        // items with equal hash codes share an id.
        return currentList[position].hashCode().toLong()
    }

    /**
     * TRACKS headers use the CUT layout and all other categories use DIVIDER. Track rows always
     * use ITEM.
     */
    override fun getItemViewType(position: Int): Int = when (val item = currentList[position]) {
        is Category -> item.trackCategory.type.let {
            if (it != TrackType.TRACKS) DIVIDER else CUT
        }

        is Track -> ITEM
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = currentList[position]
        // The !! throws NullPointerException if the list holds a null at this position.
        holder.bind(item!!)
    }

    // Inflates the layout for the view type and binds its child views, failing on a missing one.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        ITEM -> {
            val view = LayoutInflater.from(parent.context).inflate(2131558584, parent, false)
            c_2.j(view, 2131363066) as LinearLayout? ?: throw missingView(view, 2131363066)
            val indicator = c_2.j(view, 2131363067) as CircularProgressIndicator?
                ?: throw missingView(view, 2131363067)
            val cancelButton = c_2.j(view, 2131363068) as ImageView? ?: throw missingView(view, 2131363068)
            val duration = c_2.j(view, 2131363069) as TextView? ?: throw missingView(view, 2131363069)
            c_2.j(view, 2131363070) as Barrier? ?: throw missingView(view, 2131363070)
            val errorImage = c_2.j(view, 2131363071) as ImageView? ?: throw missingView(view, 2131363071)
            // The root is cast rather than looked up, so a layout whose root is not a
            // ConstraintLayout fails here with ClassCastException.
            val layout = view as ConstraintLayout
            val title = c_2.j(view, 2131363074) as TextView? ?: throw missingView(view, 2131363074)
            c_2.j(view, 2131363075) as ImageView? ?: throw missingView(view, 2131363075)
            val seekBar = c_2.j(view, 2131363078) as AppCompatSeekBar? ?: throw missingView(view, 2131363078)
            val useButton = c_2.j(view, 2131363082) as TextView? ?: throw missingView(view, 2131363082)
            // The holder gets this adapter so its click and seek listeners, and its bind, can
            // reach the adapter's callback and durationFormatter.
            TrackViewHolder(
                this,
                GarneRexTrackItemBinding(layout, indicator, cancelButton, duration, errorImage, layout, title, seekBar, useButton)
            )
        }

        DIVIDER -> {
            val view = LayoutInflater.from(parent.context).inflate(2131558539, parent, false)
            val icon = c_2.j(view, 2131362074) as ImageView? ?: throw missingView(view, 2131362074)
            val label = c_2.j(view, 2131362075) as TextView? ?: throw missingView(view, 2131362075)
            DraftsViewHolder(this, CategoryItemBinding(view as ConstraintLayout, icon, label))
        }

        CUT -> {
            val view = LayoutInflater.from(parent.context).inflate(2131558573, parent, false)
            val icon = c_2.j(view, 2131362074) as ImageView? ?: throw missingView(view, 2131362074)
            val label = c_2.j(view, 2131362075) as TextView? ?: throw missingView(view, 2131362075)
            // CUT differs from DIVIDER only in the inflated layout and the extra zero byte passed
            // to DraftsViewHolder; both read the same two child ids.
            DraftsViewHolder(this, CategoryItemBinding(view as ConstraintLayout, icon, label), 0.toByte())
        }

        else -> throw IllegalArgumentException("Unknown viewType")
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        if (holder is TrackViewHolder) {
            // Cancelling the scope stops the ToggleCoroutine launched in bind, and nulling it
            // leaves the next bind with nothing stale to cancel.
            holder.loadJob?.cancel()
            holder.loadJob = null
        }
    }

    /**
     * Returns rather than throws so callers can put it after an elvis with throw; getResourceName
     * itself throws Resources.NotFoundException for an id with no resource.
     */
    private fun missingView(view: View, id: Int): NullPointerException {
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
         * need to be distinct.
         */
        private const val ITEM = 1
        private const val DIVIDER = 2
        private const val CUT = 3
    }
}
