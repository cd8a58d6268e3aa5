/*
 * Adapter for trimmer thumbnails whose items are CheckableData wrapping a VideoRecordRange. Stable
 * ids let the list keep its rows across updates. A CheckableData payload triggers a rebind with
 * that payload instead of with the item at that position.
 */
package app.trimmer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.TrimmerThumbItemBinding
import app.gallery.host.ItemViewHolder
import io.ion.app.R
import app.effects.media.ImageLoader
import app.media3.CheckableData
import app.media3.DurationFormatter
import app.track.VideoRecordRange
import app.ui.GroupedAdapter
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.bumptech.glide.c_2

class ThumbsAdapter(val imageLoader: ImageLoader, val durationFormatter: DurationFormatter, val onThumbClicked: (VideoRecordRange) -> Unit) : GroupedAdapter<Any, ItemViewHolder>(Presets.PRESET_B) {
    init { setHasStableIds(true) }
    /**
     * Ids come from the media uuid's hash widened to Long, so they stay within Int range, and
     * every range with the same media uuid gets the same id.
     */
    override fun getItemId(position: Int): Long = ((getItem(position) as CheckableData<*>).data as VideoRecordRange).mediaId.uuid.hashCode().toLong()
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) { (holder as ThumbViewHolder).bind(getItem(position)) }
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
        holder as ThumbViewHolder
        // Only the first CheckableData payload is used and other payload types are ignored; when
        // there is none, a full bind of the current item follows.
        val payload = payloads.filterIsInstance<CheckableData<*>>().firstOrNull()
        if (payload != null) {
            holder.bind(payload)
            return
        }
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cb, parent, false)
        var missingId = 2131363003
        val view1: TextView? = c_2.j(view, 2131363003)
        if (view1 != null) {
            missingId = 2131363004
            val view2: BorderedImageView? = c_2.j(view, 2131363004)
            if (view2 != null) {
                val layout = view as ConstraintLayout
                return ThumbViewHolder(this, TrimmerThumbItemBinding(layout, view1, view2))
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
