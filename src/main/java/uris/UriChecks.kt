package uris

import android.net.Uri

object UriChecks {
    /** Whether [uri] names a live camera (scheme "camera") rather than a media file. */
    fun isCameraUri(uri: Uri): Boolean = uri.scheme == "camera"
}
