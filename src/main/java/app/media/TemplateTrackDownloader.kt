/*
 * Downloads an audio file under a fixed name and builds TrackData from it, with a random UUID, the
 * local Uri and a duration read from the file. Failures are logged and give null.
 */
package app.media

import android.net.Uri
import android.util.Log
import app.audio.browser.Data
import app.audio.browser.Failure
import app.media3.TrackData
import app.audio.MusicDataExtractor
import app.audio.browser.SdkDownloadManager
import app.util4.SdkLog
import app.utils.LogConfig
import java.util.UUID

class TemplateTrackDownloader(
    val downloadManager: SdkDownloadManager,
    val musicDataExtractor: MusicDataExtractor
) {
    suspend fun downloadTrack(uri: Uri): TrackData? {
        return when (val r = downloadManager.download(uri, FILE_NAME_TEMPLATE_TRACK)) {
            is Data -> {
                // A successful result that carries Uri.EMPTY counts as no file and gives null.
                if (r.data != Uri.EMPTY) {
                    val trackData = TrackData(
                        UUID.randomUUID(),
                        "",
                        r.data,
                        "",
                        toMs = musicDataExtractor.extractDuration(r.data),
                    )
                    trackData
                } else {
                    null
                }
            }
            is Failure -> {
                // Logs a warning to Logcat, and also to SdkLog only when LogConfig.instance is
                // set.
                val msg = "Cannot download audio track = $uri"
                Log.w(TAG, msg, null)
                if (LogConfig.instance != null) {
                    SdkLog.log(TAG, msg)
                }
                null
            }
        }
    }

    companion object {
        private const val TAG = "ABV2TemplateTrack"
        private const val FILE_NAME_TEMPLATE_TRACK = "template_track"
    }
}
