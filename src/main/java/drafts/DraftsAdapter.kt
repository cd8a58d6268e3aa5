/*
 * Shows drafts in a RecyclerView list and diffs updates with ImageAvailableCallback. Each row is
 * created by inflating the item layout and checking that its duration, preview, name and options
 * views exist. Those views are wrapped in a DraftsViewHolder, which is then bound to the draft at
 * its position.
 */
package drafts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import com.bumptech.glide.c_2
import app.media3.Draft
import app.media3.DurationFormatter
import app.databinding.ScreenBinding
import editor.effects.DateFormatHolder
import app.gallery.host.ItemViewHolder
import app.effects.media.ImageLoader
import app.garnerex.DraftsViewHolder

class DraftsAdapter(
    val imageLoader: ImageLoader,
    val durationFormatter: DurationFormatter,
    val draftNameProvider: DateFormatHolder,
    val onItemClicked: (Draft) -> Unit,
    val onOptionsClicked: (Draft, View) -> Unit
) : ListAdapter<Draft, ItemViewHolder>(ImageAvailableCallback) {

    /**
     * With stable IDs, RecyclerView can match rows across updates by getItemId instead of by
     * position.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * The draft's creation timestamp in milliseconds is the row's ID; -1 is used when no item is
     * found at the position.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.creationTimestampMs ?: -1

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558543, parent, false)
        // missingId is moved ahead of each lookup. If, say, the preview view is absent, the
        // exception names the preview's ID rather than the duration view's.
        var missingId = 2131362166
        val durationView = c_2.j(view, 2131362166) as TextView?
        if (durationView != null) {
            val layout = view as ConstraintLayout
            missingId = 2131362168
            val previewView = c_2.j(view, 2131362168) as RoundedImageView?
            if (previewView != null) {
                missingId = 2131362169
                val nameView = c_2.j(view, 2131362169) as TextView?
                if (nameView != null) {
                    missingId = 2131362170
                    val optionsView = c_2.j(view, 2131362170) as AppCompatImageView?
                    if (optionsView != null) {
                        val binding = ScreenBinding(layout, durationView, previewView, nameView, optionsView)
                        return DraftsViewHolder(this, binding)
                    }
                }
            }
        }
        // Reached only if one of the four child views is missing; the message carries that view's
        // resource name.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }
}
