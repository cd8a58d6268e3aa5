package media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ImageHeaderUtils {
    /** True for any Uri that names something, false for [Uri.EMPTY]. */
    @JvmStatic
    fun isValidUri(uri: Uri): Boolean = uri != Uri.EMPTY

    /** The file's path of a file: Uri, or of a content: Uri the media store has a file for; else null. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? = when (uri.scheme) {
        "file" -> uri.path
        "content" -> runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull()
        else -> null
    }
}
