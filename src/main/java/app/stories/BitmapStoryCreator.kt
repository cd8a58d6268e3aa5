/*
 * Turns one in-memory bitmap into a short video clip and wraps it as a camera-slideshow record
 * range. create resolves the session's camera directory, names the file from the current time and
 * hands encoding to StoryExporter on the IO dispatcher. Any exception is logged and makes the
 * result null.
 */
package app.stories

import app.editor.session.SessionFileEditor
import app.effects.media.SourceType
import app.utils.LogConfig
import app.util4.SdkLog
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import app.track.VideoRecordRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class BitmapStoryCreator(private val maker: StoriesMaker, private val bitmap: Bitmap) {
    suspend fun create(): VideoRecordRange? {
        var videoFile: File? = null
        try {
            // If sessionHelper is not a SessionFileEditor, the cast throws, and the catch below
            // turns that into a null result.
            val dir = (maker.sessionHelper as SessionFileEditor).storageProviderFactory.getSession().cameraDir
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val fileName = "${maker.sessionHelper.mediaFileNameHelper.formatNow()}.mp4"
            val file = File(dir, fileName)
            videoFile = file
            // create resumes only after export returns or throws, so the range below refers to a
            // finished file.
            withContext(Dispatchers.IO) {
                StoryExporter(maker, file, bitmap).export()
            }
        } catch (t: Exception) {
            Log.w("StoriesMaker", "Cannot create stories from bitmap", t)
            if (LogConfig.listener != null) {
                SdkLog.log("StoriesMaker", "Cannot create stories from bitmap")
            }
            // Clearing the reference makes create return null, so a failed export yields no range.
            videoFile = null
        }

        return videoFile?.let {
            VideoRecordRange(
                type = SourceType.CAMERA_SLIDESHOW,
                sourceUri = Uri.fromFile(File(it.absolutePath)),
                speed = StoriesMaker.defaultScale,
                durationMs = maker.editorConfig.slideShowSourceVideoDurationMs,
                pipApplied = false,
                containsAudio = false,
            )
        }
    }
}
