/*
 * Shows gallery resources as grid cells, with ListAdapter diffing the submitted list and stable
 * ids derived from each resource's UUID. onCreateViewHolder inflates a cell, checks each required
 * child view and wraps them in a GalleryListItemBinding for a GalleryItemViewHolder. bindItem then
 * styles the cell from the item and hands it to the holder. The selectedItems and
 * multiChoiceEnabled fields are set from outside and read only during binding, so a change to them
 * shows nothing until the affected positions are rebound.
 */
package gallery2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.GalleryListItemBinding
import app.effects.media.ImageLoader
import app.media3.DurationFormatter
import androidx.recyclerview.widget.DiffUtil
import gallery.MultiTypeDiffCallback
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber
import com.bumptech.glide.c_2
import com.google.android.gms.internal.auth.i_2
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.ImageResource
import gallery.resources.VideoGalleryResource

/**
 * Grid adapter for gallery resources. Diffing uses PrireNixState.DIFF_CALLBACK and ids come from
 * each item's UUID.
 */
class GalleryAdapter(
    val imageLoader: ImageLoader,
    val durationFormatter: DurationFormatter,
    val supportsMultiChoice: Boolean,
    val clickCallback: (GalleryResource) -> Unit,
    val longClickCallback: (GalleryResource) -> Unit
) : ListAdapter<GalleryResource, RecyclerView.ViewHolder>(@Suppress("UNCHECKED_CAST") (MultiTypeDiffCallback(29) as DiffUtil.ItemCallback<GalleryResource>)) {

    val items: MutableList<GalleryResource> = mutableListOf()

    /** The selected items with their selection numbers; the fragment keeps this list current. */
    val selectedItems: MutableList<SelectedResource> = mutableListOf()

    /** Set by the fragment: whether the gallery's mode numbers the selected items; the bind reads it as [multiChoiceEnabled]. */
    var showSerialNumbers: Boolean by this::multiChoiceEnabled

    /**
     * Backing value of showSerialNumbers; it is passed to animateSelection on every full bind.
     */
    var multiChoiceEnabled = false

    init {
        // Makes RecyclerView use getItemId below. RecyclerView allows this only before the adapter
        // has observers, so it is set in init.
        setHasStableIds(true)
    }

    /**
     * Folds the 128-bit UUID into a Long by XOR of its two halves, so halves 0x5 and 0x3 give id
     * 0x6. A position whose item does not cast to GalleryResource gets -1.
     */
    override fun getItemId(position: Int): Long {
        val item : GalleryResource = getItem(position) as? GalleryResource ?: return -1L
        return item.uuid.uuid.let { uuid -> uuid.mostSignificantBits xor uuid.leastSignificantBits  }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as GalleryItemViewHolder, position)
    }

    /**
     * An empty payload list means a full rebind through bindItem. Otherwise each payload is
     * applied in order, and any payload that is neither 1 nor a GalleryResource is ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val id = holder as GalleryItemViewHolder

        if (payloads.isEmpty()) {
            bindItem(id, position)

        } else {
            // A GalleryResource payload goes straight to the holder's bindItem and skips the
            // adapter's overlay and duration steps.
            payloads.forEach { payload ->

                when (payload) {
                    // payload 1 only refreshes the selection number
                    1 -> id.updateSerialNumber()
                    is GalleryResource -> id.bindItem(payload)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gallery, parent, false)

        // id of the view being looked up, reported if it is missing
        var missingId = R.id.gallery_list_layer

        // Before each lookup, missingId is moved to that view's id, so when a lookup returns null
        // the exception below names the first missing view.
        val id_gallery_list_layer: View? = c_2.j(view, R.id.gallery_list_layer)

        if (id_gallery_list_layer != null) {

            missingId = R.id.gallery_list_layer_selection

            val id_gallery_list_layer_selection = c_2.j(view, R.id.gallery_list_layer_selection) as TextView?

            if (id_gallery_list_layer_selection != null) {

                missingId = R.id.gallery_list_selection_number

                val id_gallery_list_selection_number = c_2.j(view, R.id.gallery_list_selection_number) as RadioButtonWithNumber?

                if (id_gallery_list_selection_number != null) {

                    missingId = R.id.gallery_list_selection_layer

                    val id_gallery_list_selection_layer = c_2.j(view, R.id.gallery_list_selection_layer) as FrameLayout?

                    if (id_gallery_list_selection_layer != null) {

                        missingId = R.id.gallery_list_thumbnail

                        val id_gallery_list_thumbnail = c_2.j(view, R.id.gallery_list_thumbnail) as RoundedImageView?

                        if (id_gallery_list_thumbnail != null) {

                            val binding = GalleryListItemBinding(
                                view as ConstraintLayout,
                                id_gallery_list_layer,
                                id_gallery_list_layer_selection,
                                id_gallery_list_selection_number,
                                id_gallery_list_selection_layer,
                                id_gallery_list_thumbnail)

                            // The long-click callback is adapted into a function that calls
                            // longClickCallback and then returns true.
                            return GalleryItemViewHolder(
                                this,
                                binding,
                                supportsMultiChoice,
                                clickCallback,
                                { longClickCallback(it); true }
                            )
                        }
                    }
                }
            }
        }

        // This is reached only when a lookup came back null; getResourceName turns the stored id
        // into a readable name for the message.
        val resourceName : String = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Stores the item on the holder first, then styles the overlay and duration label, then lets
     * the holder bind and animate. If the item at the position does not cast to GalleryResource,
     * it returns without touching the holder.
     */
    fun bindItem(
        holder: GalleryItemViewHolder,
        position: Int
    ) {
        val item : GalleryResource = getItem(position) as? GalleryResource ?: return

        holder.currentItem = item

        with(holder.binding) {

            // The overlay is shown only for unavailable items. Its background tells whether the
            // item is in selectedItems, matched by equality against each entry's resource.
            availabilityOverlayView.isVisible = !item.available

            availabilityOverlayView
                .setBackgroundResource(
                    when (selectedItems.any { it.resource == item }) {
                        true -> R.color.gallery_resource_selected
                        false -> R.color.gallery_resource_available
                    }
                )

            // Image types hide the duration label. Only VideoGalleryResource shows it, with text
            // built from the adapter's durationFormatter and the item's durationMs.
            when (item) {
                is ImageGalleryResource, is ImageResource -> durationLabelView.isVisible = false

                is VideoGalleryResource -> {
                    durationLabelView.isVisible = true
                    durationLabelView.setText(i_2.j(holder.adapter.durationFormatter, item.durationMs))
                }
            }
        }

        holder.bindItem(item)
        holder.animateSelection(multiChoiceEnabled, true)
    }
}
