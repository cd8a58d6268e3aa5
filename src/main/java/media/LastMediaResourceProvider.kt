package media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.core.data.RefreshableMediaSource

/**
 * The newest picture or video of the device's gallery, which the camera's gallery button shows.
 * [refresh] reads it again from MediaStore (after a media permission is granted, or the gallery
 * changed); [lastMedia] is null when the gallery holds none or can't be read.
 */
class LastMediaResourceProvider(private val context: Context) : RefreshableMediaSource {

    @Volatile
    var lastMedia: Uri? = null
        private set

    override fun refresh() {
        lastMedia = try {
            queryNewest()
        } catch (e: SecurityException) {
            null
        }
    }

    private fun queryNewest(): Uri? {
        val files = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE)
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (?, ?)"
        val args = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        val order = "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        context.contentResolver.query(files, projection, selection, args, order)?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val id = cursor.getLong(0)
            val base = if (cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            return ContentUris.withAppendedId(base, id)
        }
        return null
    }
}
