/*
 * Downloads a track into the loader's tracks folder and reports through a flow collector: first a
 * Progress at 0, then one final state. A pending prefetched response is used and cleared before
 * any new request is made. Any Exception during the fetch or the write becomes a DownloadError
 * carrying its message, so the caller receives a state instead of a thrown error.
 */
package app.prirenix

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal suspend fun downloadTrack(
    download: String,
    id: String,
    trackLoader: AutoCutTrackLoader,
    collector: FlowCollector<PrireNixState>
) = with(trackLoader) {
    val startMessage = "Download track = $download"
    Log.d("PrireNixDataSource", startMessage)
    if (LogConfig.instance != null) {
        SdkLog.log("PrireNixDataSource", startMessage)
    }
    collector.emit(
            Progress(
                id,
                0
            )
        )

    val state: PrireNixState = try {
        // A download started in advance is awaited instead of fetching the track again
        val trackResponse = pendingDownload?.let {
            it.await().also {
                // Cleared after the await so a later download does not reuse the same consumed
                // body.
                trackLoader.pendingDownload = null
            }
        } ?: api.fetchTrack(download)

        File(tracksDir).apply {
            if (exists().not()) {
                mkdirs()
            }
        }

        // A random UUID name means each call writes a new file instead of overwriting an earlier
        // one.
        val filepath = File("$tracksDir/${UUID.randomUUID()}.mp3")

        val savedMessage = "Track is downloaded = $download. Save to = $filepath"
        Log.d("PrireNixDataSource", savedMessage)
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixDataSource", savedMessage)
        }

        trackResponse.byteStream().use { input ->
            FileOutputStream(filepath).use { output ->
                val buffer = ByteArray(196608)
                var read = input.read(buffer)
                // Copies until read returns -1 at the end of the stream.
                while (read >= 0) {
                    output.write(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
        }

        Success(
            id,
            filepath
        )
    } catch (e: Exception) {
        val errorMessage = "Cannot download or save audio track = $download!"
        Log.w("PrireNixDataSource", errorMessage, null)
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixDataSource", errorMessage)
        }

        DownloadError(
            e.message
        )
    }
    // Emitted outside the try, so a failure in the collector is not turned into a DownloadError.
    collector.emit(state)
    Unit
}
