package app.media3

import android.net.Uri

/**
 * Checks whether a media file can be used.
 */
interface MediaValidator {
    fun validate(uri: Uri): FileStatus
}
