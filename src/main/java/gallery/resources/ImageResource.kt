/*
 * Holds the same image fields as ImageGalleryResource, but as a plain parcelable class whose
 * validation result cannot be null. Its duration is always 0, and equality comes from the base.
 */
package gallery.resources

import android.net.Uri
import android.os.Parcelable
import app.media3.FileStatus
import kotlinx.parcelize.Parcelize

@Parcelize
class ImageResource(
    override val sourceUri: Uri,
    override val album: String,
    override val height: Int,
    override val width: Int,
    val mimeType: String,
    override val validationResult: FileStatus,
    override val deletable: Boolean,
    override val available: Boolean,
    override val selected: Boolean
) : GalleryResource(), Parcelable {
    override val durationMs: Long
        get() = 0L
}
