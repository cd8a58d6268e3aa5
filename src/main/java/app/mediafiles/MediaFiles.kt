package app.mediafiles

import android.content.ContentResolver
import android.content.Context
import app.media7.MediaInfo
import java.io.File

/** Whether the file of this media's source is still there: a file uri by its path, a content uri by opening it. */
fun MediaInfo.fileExists(context: Context): Boolean {
    val uri = sourceUri
    if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        return runCatching { context.contentResolver.openFileDescriptor(uri, "r")?.use { true } ?: false }.getOrDefault(false)
    }
    val path = uri.path ?: return false
    return File(path).exists()
}
