package gallery

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.media3.FileStatus
import app.media3.MediaValidator
import java.io.FileNotFoundException

/**
 * Checks a picked video before a session uses it (the video creation screen's video validator,
 * ImageValidator's counterpart): a missing file, one that can't be read, and one without a video
 * track are refused.
 */
class VideoValidator(val context: Context) : MediaValidator {

    override fun validate(uri: Uri): FileStatus {
        if (uri == Uri.EMPTY) return FileStatus.UNSUPPORTED_FORMAT
        try {
            context.contentResolver.openFileDescriptor(uri, "r")?.close() ?: return FileStatus.FILE_NOT_FOUND
        } catch (e: FileNotFoundException) {
            return FileStatus.FILE_NOT_FOUND
        } catch (e: SecurityException) {
            return FileStatus.FILE_NOT_FOUND
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes") {
                FileStatus.VALID_FILE
            } else {
                FileStatus.UNSUPPORTED_FORMAT
            }
        } catch (e: RuntimeException) {
            FileStatus.BROKEN_FILE
        } finally {
            retriever.release()
        }
    }
}
