/*
 * Shows background gallery items in a RecyclerView list, diffing them with a shared item callback
 * and giving each row a stable id built from its media URI. Each row is a GalleryItemViewHolder
 * that reads the image loader, duration formatter and selection callback straight from this
 * adapter, so those fields are shared by every holder.
 */
package app.camera.ui

import android.net.Uri
import android.os.ParcelUuid
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BackgroundGalleryItemBinding
import app.editor2.CheckableSimpleGalleryResource
import app.effects.media.ImageLoader
import app.media3.DurationFormatter
import java.util.UUID

internal class BackgroundAdapter(
    val effect: ImageLoader?,
    val durationFormatter: DurationFormatter?,
    val itemSelectedCallback: GreenScreenActionListener
) : ListAdapter<CheckableSimpleGalleryResource, GalleryItemViewHolder>(SharedConstants.sharedInstance) {
    init {
        // Stable ids let RecyclerView keep row views across list updates, so getItemId must return
        // the same value for the same URI.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position) ?: return RecyclerView.NO_ID
        // The id is a name-based UUID of the URI string, folded to 64 bits by XOR of its two
        // halves, so items with equal URIs get equal ids.
        val uuid = item.data.uri.uuid
        return uuid.leastSignificantBits xor uuid.mostSignificantBits
    }

    override fun onBindViewHolder(holder: GalleryItemViewHolder, position: Int) =
        holder.bind(currentList[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GalleryItemViewHolder(
            this,
            BackgroundGalleryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    private val Uri?.uuid
        inline get() = UUID.nameUUIDFromBytes(toString().toByteArray()).parcelable.uuid

    private val UUID.parcelable
        inline get() = ParcelUuid(this)
}
