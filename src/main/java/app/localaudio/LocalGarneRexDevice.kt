package app.localaudio

import android.content.Context
import android.os.Build
import android.os.FileObserver
import android.provider.MediaStore
import android.util.Log
import app.audio.browser.Data2
import app.audio.browser.Failure
import app.audio.browser.VideoInfo
import app.drafts.DraftsManager
import app.editor.session.DispatchFunction0
import app.media7.MediaDurationReader
import app.media3.LegacyFileObserver
import app.media3.LoadFlag
import app.media3.ModernFileObserver
import app.captions.ModuleInitializer
import app.utils.LogConfig
import app.util4.Logger2
import app.util4.startsWithIgnoreCase
import audio.track.DeviceTrackLoader
import audio.track.DurationTrackData
import audio.track.TrackCategory
import Gf.r_2
import Gf.v_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Merges tracks from the draft session directory with MediaStore music and caches the merged list
 * until needsReload is set again.
 */
class LocalGarneRexDevice(
    val context: Context,
    val draftManager: DraftsManager,
    val audioDurationExtractor: MediaDurationReader
) : DeviceTrackLoader {

    /**
     * Projections go from widest to narrowest; each fallback drops one column, first "author",
     * then "album".
     */
    val fullProjection = arrayOf("_display_name", "_data", "duration", "date_added", "album", "author")
    val normalProjection = arrayOf("_display_name", "_data", "duration", "date_added", "album")
    val shortProjection = arrayOf("_display_name", "_data", "duration", "date_added")

    var mediaStoreTracks: List<DurationTrackData> = emptyList<DurationTrackData>()
    var fileTracks: List<DurationTrackData> = emptyList<DurationTrackData>()
    var uniqueTracks: List<DurationTrackData> = emptyList<DurationTrackData>()
    var contentObserver: MediaStoreObserver? = null
    var fileObserver: FileObserver? = null
    /**
     * Starts true so the first loadTracks call queries both sources.
     */
    var needsReload = true

    override val supportsCategories: Boolean get() = false

    /**
     * The file observer callback sets needsReload and then calls onNewDataAvailable.
     */
    override fun startObserving(onNewDataAvailable: DispatchFunction0) {
        val observer = MediaStoreObserver(onNewDataAvailable, this)
        context.contentResolver.registerContentObserver(audioUri, true, observer)
        val callback = CallbackFunction(0, onNewDataAvailable, this)
        val file = draftManager.getSession().getDirectory()
        // API 29 and later take the directory as a File; older releases take its path string.
        val fileObs = if (Build.VERSION.SDK_INT >= 29) {
            ModernFileObserver(file, callback)
        } else {
            @Suppress("DEPRECATION")
            LegacyFileObserver(callback, file.absolutePath)
        }
        fileObs.startWatching()
        // Both observers are kept so stopObserving can unregister them.
        contentObserver = observer
        fileObserver = fileObs
    }

    /**
     * Calling this without observing, or twice, does nothing because both fields are nulled.
     */
    override fun stopObserving() {
        contentObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        contentObserver = null
        fileObserver?.stopWatching()
        fileObserver = null
    }

    override suspend fun loadCategories(category: TrackCategory, query: String): Any =
        throw UnsupportedOperationException(javaClass.name + " has no categories")

    override suspend fun loadTracks(category: TrackCategory, sortOrder: LoadFlag, query: String, index: Int): Any? {
        return try {
            val s = "Load tracks: reload = $needsReload"
            // The cached list is reused until the flag is set; only the query filter runs on every
            // call.
            if (needsReload) {
                fileTracks = withContext(Dispatchers.IO, ImageAvailableCallback(this)) as List<DurationTrackData>
                mediaStoreTracks = withContext(Dispatchers.IO) {
                    // Falls back to smaller projections when the provider rejects a column
                    val cursor = try {
                        context.contentResolver.query(audioUri, fullProjection, "is_music != 0", null, sortOrderClause(sortOrder))
                    } catch (e: Throwable) {
                        Log.w("LocalGarneRexDevice", "Cannot obtain tracks with MAX projection: fallback to NORMAL")
                        if (LogConfig.logger != null) Logger2.log("LocalGarneRexDevice", "Cannot obtain tracks with MAX projection: fallback to NORMAL")
                        try {
                            context.contentResolver.query(audioUri, normalProjection, "is_music != 0", null, sortOrderClause(sortOrder))
                        } catch (e2: Throwable) {
                            Log.w("LocalGarneRexDevice", "Cannot obtain tracks with NORMAL projection: fallback to SHORT")
                            if (LogConfig.logger != null) Logger2.log("LocalGarneRexDevice", "Cannot obtain tracks with NORMAL projection: fallback to SHORT")
                            // The last attempt has no fallback; its exception reaches the outer
                            // catch and becomes a Failure.
                            context.contentResolver.query(audioUri, shortProjection, "is_music != 0", null, sortOrderClause(sortOrder))
                        }
                    }
                    // A null cursor counts as no MediaStore tracks.
                    if (cursor == null) emptyList<DurationTrackData>()
                    else {
                        val list = r_2.b(AudioSettings(cursor, 0))
                        val mapped = v_2.l(list, ModuleInitializer(this@LocalGarneRexDevice))
                        val result = v_2.q(mapped)
                        cursor.close()
                        result
                    }
                }
                // File tracks come first, so when a uri appears in both sources distinctBy keeps
                // the file entry.
                val combined = (fileTracks + mediaStoreTracks).distinctBy { it.uri }
                uniqueTracks = combined
                // Cleared only after both loads succeed; a failure leaves it true and the next
                // call retries.
                needsReload = false
            }
            val filtered = uniqueTracks.filter { query.startsWithIgnoreCase(it.title) }
            Data2(filtered)
        } catch (e: Throwable) {
            Log.w("LocalGarneRexDevice", "Cannot load tracks", e)
            if (LogConfig.logger != null) Logger2.log("LocalGarneRexDevice", "Cannot load tracks")
            // Any error, including a query error, is returned as a Failure instead of thrown.
            Failure(VideoInfo())
        }
    }

    companion object {
        @JvmField val audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        /**
         * NONE adds no ORDER BY; any other flag's string form follows "date_added".
         */
        @JvmStatic fun sortOrderClause(sortOrder: LoadFlag?) = if (sortOrder == LoadFlag.NONE) null else "date_added $sortOrder"
    }
}
