package app.uri

import android.content.ContentResolver
import android.net.Uri

/** Checks on the uris of the editor's media. */
object UriUtils {
    /** Whether [uri] names a local file (file:// scheme). */
    @JvmStatic
    fun isFileUri(uri: Uri): Boolean = uri.scheme == ContentResolver.SCHEME_FILE
}
