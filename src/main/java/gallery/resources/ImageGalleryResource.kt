/*
 * Holds an image gallery item as a parcelable data class whose duration is always 0. Because the
 * base declares equals and hashCode final, the data class keeps them, so a copy made by
 * withValidationResult still equals the original through its source URI.
 */
package gallery.resources

import android.net.Uri
import android.os.Parcelable
import app.media3.FileStatus
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageGalleryResource(
    override val sourceUri: Uri,
    override val album: String,
    override val height: Int,
    override val width: Int,
    val mimeType: String,
    override val validationResult: FileStatus?,
    override val deletable: Boolean,
    override val available: Boolean,
    override val selected: Boolean
) : GalleryResource(), Parcelable {
    override val durationMs: Long
        get() = 0L

    companion object {
        fun withValidationResult(imageGalleryResource: ImageGalleryResource, validationResult: FileStatus?) =
            imageGalleryResource.copy(validationResult = validationResult)
    }
}
