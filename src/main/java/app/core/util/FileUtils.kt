package app.core.util

import android.content.ContentResolver
import android.net.Uri

/** File helpers of the camera screen. */
object FileUtils {
    /** Whether [uri] names content of a content provider (scheme "content"). */
    fun isContentUri(uri: Uri): Boolean = uri.scheme == ContentResolver.SCHEME_CONTENT
}
