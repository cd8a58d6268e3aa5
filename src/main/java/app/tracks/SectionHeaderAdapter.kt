/*
 * Shows one header row for a track list section, with the header text chosen from the type passed
 * at construction. onCreateViewHolder inflates the row, looks up its title and view-all views, and
 * wraps them in a ViewAllViewHolder that forwards taps to onViewAll. onBindViewHolder then sets
 * the header text, the button color and the button visibility.
 */
package app.tracks

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.OverlayRowBinding

class SectionHeaderAdapter(
    private val type: Int,
    private val viewAllVisible: Boolean,
    private val onViewAll: () -> Any?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val isOCThemeSetOrDay = true

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same constructor type, so RecyclerView hands that value back
        // as viewType.
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558699, parent, false)
        val root = view as LinearLayoutCompat
        // Look up the child views; the first one that is missing is reported
        var missingId = 2131362487
        val title = com.bumptech.glide.c_2.j(view, 2131362487) as TextView?
        if (title != null) {
            missingId = 2131363152
            val viewAllButton = com.bumptech.glide.c_2.j(view, 2131363152) as TextView?
            if (viewAllButton != null) {
                // Both lookups returned views, so the binding is built with no null children.
                val binding = OverlayRowBinding(root, title, viewAllButton)
                return ViewAllViewHolder(binding, onViewAll)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewAllViewHolder
        val binding = holder.binding
        val textView = binding.secondaryView as TextView

        val button = binding.tertiaryView as TextView
        val view: View = binding.primaryView as LinearLayoutCompat

        // Header text depends on the section's view type
        val text = when (type) {
            // Types 11 through 17 each map to one string resource, and any other type falls to
            // else and leaves the title blank.
            11 -> view.resources.getString(R.string.tracks_hq_header)
            12 -> view.resources.getString(R.string.tracks_recommended_header)
            13 -> view.resources.getString(R.string.tracks_supported_header)
            14 -> view.resources.getString(R.string.unsupported_jukebox)
            15 -> view.resources.getString(R.string.incompatible_audio_player)
            16 -> view.resources.getString(R.string.switch_audio_player_to_vlc)
            17 -> view.resources.getString(R.string.install_vlc)
            else -> ""
        }
        textView.text = text

        // The flag is fixed at true, so the view-all text is set black on every bind.
        if(isOCThemeSetOrDay) {
            button.setTextColor(Color.BLACK)
        }

        if (viewAllVisible) {
            button.visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            button.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        // The adapter holds exactly one item, the header itself.
        return 1
    }
}
