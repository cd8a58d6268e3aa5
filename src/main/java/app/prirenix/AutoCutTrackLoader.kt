package app.prirenix

import android.content.Context
import android.util.Log
import java.io.File
import app.util4.SdkLog
import app.utils.LogConfig
import prirenix.AutoCutUrls
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody

class AutoCutTrackLoader(
    context: Context,
    val api: AutoCutApi,
    urls: AutoCutUrls,
    autoCutSettings: Config
) {
    val baseDir = "${context.filesDir}/autocut"
    val tracksDir = "$baseDir/tracks"
    private val tracksUrl = urls.tracksUrl
    /**
     * Set by other code to a download started in advance. downloadTrack awaits it once and then
     * clears it.
     */
    var pendingDownload: Deferred<ResponseBody>? = null

    private val assets = context.assets

    /**
     * Makes the folders the clipping engine writes its segments to and reads its templates from, the templates
     * unpacked there from the app's assets (autocut/templates).
     */
    fun prepareArchive() {
        File("$baseDir/segs").mkdirs()
        val templates = File("$baseDir/templates").apply { mkdirs() }
        for (name in assets.list("autocut/templates").orEmpty()) {
            assets.open("autocut/templates/$name").use { input -> File(templates, name).outputStream().use { input.copyTo(it) } }
        }
    }

    /** The URL of the track [trackId] at the tracks service. */
    fun trackUrl(trackId: String): String = tracksUrl + trackId

    /** Downloads the track at [url] into [tracksDir]: Progress, then Success or DownloadError. */
    fun downloadTrack(url: String, trackId: String): Flow<PrireNixState> = flow {
        downloadTrack(url, trackId, this@AutoCutTrackLoader, this)
    }

    /**
     * Always logs the licence warning and returns false. Nothing in it suspends.
     */
    suspend fun checkPrireNixSupport(): Boolean {
        Log.w("PrireNixDataSource",
            "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING WITH SELECTED AUDIO PROVIDER !!!",
            null
        )
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixDataSource",
                "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING WITH SELECTED AUDIO PROVIDER !!!"
            )
        }
        return false
    }
}
