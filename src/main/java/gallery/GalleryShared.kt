package gallery

import androidx.recyclerview.widget.DiffUtil
import app.media4.MediaRepository
import gallery.resources.ImageGalleryResource

/** What the photo gallery's screens share: one media repository for the process, and how its photos are diffed. */
object GalleryShared {

    @Volatile
    var repository: MediaRepository? = null

    val repositoryLock = Any()

    /** One photo is one source Uri; it shows differently once validated, selected or made unavailable. */
    val imageDiffCallback = object : DiffUtil.ItemCallback<ImageGalleryResource>() {
        override fun areItemsTheSame(oldItem: ImageGalleryResource, newItem: ImageGalleryResource) =
            oldItem.sourceUri == newItem.sourceUri

        override fun areContentsTheSame(oldItem: ImageGalleryResource, newItem: ImageGalleryResource) =
            oldItem.validationResult == newItem.validationResult &&
                oldItem.selected == newItem.selected &&
                oldItem.available == newItem.available
    }
}
