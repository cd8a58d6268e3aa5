/*
 * Builds a slideshow clip from a gallery image URI and returns it as a record range. create writes
 * into the session's slideshow directory and delegates decoding, sizing and encoding to
 * StoriesMaker.exportUri. Exceptions are logged and yield null.
 */
package app.stories

import app.editor.session.SessionFileEditor
import app.effects.media.SourceType
import app.track.VideoRecordRange
import app.utils.LogConfig
import app.util4.SdkLog
import android.net.Uri
import android.util.Log
import java.io.File

class UriStoryCreator(private val maker: StoriesMaker, private val uri: Uri) {
    suspend fun create(): VideoRecordRange? {
        var videoFile: File? = null
        try {
            val dir = (maker.sessionHelper as SessionFileEditor).storageProviderFactory.getSession().slideshowDir
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Equal URIs hash alike, so exporting the same URI again targets the same file path.
            val fileName = "${uri.hashCode()}.mp4"
            videoFile = File(dir, fileName)
            maker.exportUri(uri, videoFile!!)
        } catch (t: Exception) {
            val message : String = "Cannot create stories from uri = $uri"
            Log.w("StoriesMaker", message, t)
            if (LogConfig.listener != null) {
                SdkLog.log("StoriesMaker", message)
            }
            videoFile = null
        }

        // The duration is the configured slideshow length, not one measured from the written file.
        return videoFile?.let {
            VideoRecordRange(
                type = SourceType.SLIDESHOW,
                sourceUri = Uri.fromFile(File(it.absolutePath)),
                speed = StoriesMaker.defaultScale,
                durationMs = maker.editorConfig.slideShowSourceVideoDurationMs,
                pipApplied = false,
                containsAudio = false,
            )
        }
    }
}
