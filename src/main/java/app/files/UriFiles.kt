package app.files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns

/**
 * The path on this device of the file behind [uri]: a file: Uri's own path, or the file a media
 * store entry stands for; null when the Uri names no file that can be read by path.
 */
fun Context.getFilePath(uri: Uri): String? = when (uri.scheme) {
    null, ContentResolver.SCHEME_FILE -> uri.path
    ContentResolver.SCHEME_CONTENT -> queryColumn(uri, MediaStore.MediaColumns.DATA)
    else -> null
}

/** The name of the file behind [uri] without its extension, e.g. "clip" for .../clip.mp4. */
fun Context.getFileName(uri: Uri): String {
    val name = (if (uri.scheme == ContentResolver.SCHEME_CONTENT) queryColumn(uri, OpenableColumns.DISPLAY_NAME) else null)
        ?: uri.lastPathSegment ?: ""
    return name.substringBeforeLast('.')
}

private fun Context.queryColumn(uri: Uri, column: String): String? = runCatching {
    contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(column)
        if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
    }
}.getOrNull()
