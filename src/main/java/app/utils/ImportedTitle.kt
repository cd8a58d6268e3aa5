package app.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * The title of an imported media file: the display name its provider gives, else the last segment
 * of its path; null when neither is known.
 */
fun importedTitle(context: Context, uri: Uri): String? {
    val displayName = runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }.getOrNull()
    return displayName ?: uri.lastPathSegment
}
