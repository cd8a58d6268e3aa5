/*
 * Sorts an image Uri into VALID_FILE, BROKEN_FILE or UNSUPPORTED_FORMAT. validate checks a
 * per-instance cache, resolve filters by MIME type, and when kind is not 0, decodeStatus reads the
 * image bounds to catch unreadable files. Each result stays cached for the life of the instance,
 * so a file that changes later keeps its first status.
 */
package gallery

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import files.openImageDescriptor
import app.utils.LogConfig
import app.media3.FileStatus
import app.media3.MediaValidator
import mimetypes.MediaType
import app.util4.SdkLog
import app.util4.getMimeType

class ImageValidator(
    val context: Context,
    val kind: Int
) : MediaValidator {

    /**
     * Nothing here removes entries, so the map grows by one entry per distinct Uri validated.
     */
    val validationCache: LinkedHashMap<Uri, FileStatus> = LinkedHashMap()

    override fun validate(uri: Uri): FileStatus {
        val start = SystemClock.elapsedRealtime()

        val result = when {
            // Uri.EMPTY is rejected without touching the cache.
            uri == Uri.EMPTY -> FileStatus.UNSUPPORTED_FORMAT
            else -> validationCache.getOrPut(uri) { resolve(uri) }
        }
        // The MIME type is looked up again just for the log line, so the logged time includes that
        // lookup.
        val mimeType = getMimeType(context, uri)
        val duration = SystemClock.elapsedRealtime() - start
        val message =
            "Validate image = $uri, mime = $mimeType, result = $result, time = $duration"
        Log.d("MediaGalleryValidator", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("MediaGalleryValidator", message)
        }
        return result
    }

    private fun resolve(uri: Uri): FileStatus {
        val mime = getMimeType(context, uri)
        return when {
            mime == null -> FileStatus.UNSUPPORTED_FORMAT
            MediaType.fromMimeType(mime) != MediaType.PICTURE -> FileStatus.UNSUPPORTED_FORMAT
            // Kind 0 trusts a picture MIME type and skips decoding.
            kind == 0 -> FileStatus.VALID_FILE
            else -> uri.decodeStatus()
        }
    }

    // Decodes only the image bounds to tell a readable image from a broken one.
    private fun Uri.decodeStatus(): FileStatus {
        return try {
            // A null descriptor counts as broken, and use closes the descriptor once decoding is
            // done.
            openImageDescriptor(context, this)?.use { descriptor ->
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // With inJustDecodeBounds only the size is decoded, with no pixel memory
                // allocated. A failed decode leaves outWidth or outHeight at -1.
                BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, options)
                when {
                    options.outHeight == -1 -> FileStatus.BROKEN_FILE
                    options.outWidth == -1 -> FileStatus.BROKEN_FILE
                    else -> FileStatus.VALID_FILE
                }
            } ?: FileStatus.BROKEN_FILE
        } catch (ex: Exception) {
            val message = "Cannot validate image = $this"
            Log.w("MediaGalleryValidator", message, ex)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("MediaGalleryValidator", message)
            }
            // Any exception while opening or decoding also gives BROKEN_FILE, after a warning is
            // logged.
            FileStatus.BROKEN_FILE
        }
    }
}
