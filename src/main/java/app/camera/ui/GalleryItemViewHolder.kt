/*
 * Binds one background gallery row: a duration title for videos, a thumbnail and a scale animation
 * that shows whether the item is checked. A click passes the row's tag to the adapter's selection
 * callback, and bind sets that tag to the bound CheckableSimpleGalleryResource.
 */
package app.camera.ui

import android.view.View
import androidx.core.view.isVisible
import app.R
import app.databinding.BackgroundGalleryItemBinding
import app.editor2.CheckableSimpleGalleryResource
import app.gallery.host.ItemViewHolder
import app.gallery.DefaultGalleryItem
import app.gallery.VideoResource
import app.media3.FileStatus
import app.utils.setImageBitmapByUri
import app.view.onSingleClick
import com.google.android.gms.internal.auth.i_2

internal class GalleryItemViewHolder(private val adapter: BackgroundAdapter, val binding: BackgroundGalleryItemBinding) :
    ItemViewHolder(binding.root) {

    init {
        itemView.onSingleClick { adapter.itemSelectedCallback(itemView.tag) }
    }

    override fun bind(data: Any?) {
        // data must be a CheckableSimpleGalleryResource; any other type throws ClassCastException
        // here.
        data as CheckableSimpleGalleryResource
        val resource = data.data
        val isVideoResource = resource is VideoResource

        with(binding.tertiaryView) {
            if (isVideoResource) {
                checkableGalleryItemBinding.title.text =
                    adapter.durationFormatter?.let { i_2.j(it, (resource as VideoResource).duration) }
            }

            val isValidFile = resource.fileStatus == FileStatus.VALID_FILE

            // The title shows only for a video whose file status is VALID_FILE.
            checkableGalleryItemBinding.title.isVisible =
                isVideoResource && isValidFile

            if (isValidFile) {
                // Both success and error hide checkableThumbTrobber; with no image loader, nothing
                // loads and its visibility is left unchanged.
                adapter.effect?.let { provider ->
                    provider.setImageBitmapByUri(
                        checkableGalleryItemBinding.thumbImageView,
                        resource.uri!!,
                        R.drawable.ic_bg_not_found_drawable,
                        onSuccess = { binding.checkableThumbTrobber.visibility = View.GONE },
                        onError = { binding.checkableThumbTrobber.visibility = View.GONE }
                    )
                }
            } else {
                // Fallback drawables are tried in order: DefaultGalleryItem first, then a null
                // status, then any other status.
                val resampleId = when {
                    resource is DefaultGalleryItem -> R.drawable.ic_bg_default
                    resource.fileStatus == null -> R.drawable.thumb_not_supported_drawable_bgr
                    else -> R.drawable.ic_bg_not_found_drawable
                }
                checkableGalleryItemBinding.thumbImageView.setImageResource(resampleId)
                binding.checkableThumbTrobber.visibility = View.GONE
            }
        }

        itemView.tag = data

        binding.tertiaryView.run {
            setResource(data)
            // Checked items animate to checkedScale and others to uncheckedScale over 200 ms.
            animate().scaleX(if (galleryResource.checked) checkedScale else uncheckedScale)
                .scaleY(if (galleryResource.checked) checkedScale else uncheckedScale).setDuration(200)
                .start()
        }
    }
}
