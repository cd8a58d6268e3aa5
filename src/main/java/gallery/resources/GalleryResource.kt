/*
 * Base for gallery items: subclasses supply the media fields, and the base derives a display state
 * and an identity from them. Identity comes only from sourceUri, hashed into a name-based UUID, so
 * two resources with the same URI are equal and hash alike whatever their other fields hold.
 */
package gallery.resources

import android.net.Uri
import android.os.ParcelUuid
import app.media3.FileStatus
import java.util.UUID

sealed class GalleryResource {
    abstract val sourceUri: Uri
    abstract val album: String
    abstract val width: Int
    abstract val height: Int
    abstract val deletable: Boolean
    abstract val available: Boolean
    abstract val selected: Boolean
    abstract val durationMs: Long
    abstract val validationResult: FileStatus?
    /** A video with no file behind it is an empty template slot; a file not validated yet counts as available. */
    val state: ResourceState
        get() = when {
            this is VideoGalleryResource && validationResult == null && mimeType.isEmpty() -> ResourceState.PLACEHOLDER
            // Order matters here: an item marked unavailable is NOT_FOUND even when its validation
            // says VALID_FILE.
            !available || validationResult == FileStatus.FILE_NOT_FOUND -> ResourceState.NOT_FOUND
            validationResult == null || validationResult == FileStatus.VALID_FILE -> ResourceState.AVAILABLE
            else -> ResourceState.UNSUPPORTED
        }
    val uuid: ParcelUuid
        get() = ParcelUuid(UUID.nameUUIDFromBytes(sourceUri.toString().toByteArray()))

    final override fun equals(other: Any?): Boolean {
        if (other !is GalleryResource) return false
        return this === other || uuid == other.uuid
    }

    final override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
