/*
 * Describes a gallery album; withValidationResult returns a copy that differs only in its
 * validation result.
 */
package gallery.resources

import android.net.Uri
import app.media3.FileStatus

data class Album(
    val sourceUri: Uri,
    val title: String,
    val itemsCount: Int,
    val isParent: Boolean,
    val validationResult: FileStatus?
) {
    companion object {
        fun withValidationResult(album: Album, validationResult: FileStatus?) = album.copy(validationResult = validationResult)
    }
}
