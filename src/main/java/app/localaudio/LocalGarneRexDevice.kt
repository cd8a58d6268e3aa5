/*
 * Loads device audio for the track browser by merging audio files from the draft session's folder
 * with music rows from the media store, and caches the merged list until needsReload is set again.
 * startObserving registers a MediaStoreObserver on the external audio URI and a file observer on
 * the session folder whose CallbackFunction sets needsReload; stopObserving releases whatever
 * those fields hold and clears them. loadTracks rebuilds fileTracks, mediaStoreTracks and
 * uniqueTracks only while needsReload is true, then filters the cached list by title prefix on
 * every call.
 */
package app.localaudio

import android.content.Context
import android.os.Build
import android.os.FileObserver
import android.provider.MediaStore
import android.util.Log
import android.database.Cursor
import android.net.Uri
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.UnknownApiError
import app.drafts.DraftsManager
import app.media7.MediaDurationReader
import app.media3.LegacyFileObserver
import app.media3.LoadFlag
import app.media3.ModernFileObserver
import app.utils.LogConfig
import app.util4.SdkLog
import app.util4.startsWithIgnoreCase
import audio.track.DeviceTrackLoader
import audio.track.DurationTrackData
import audio.track.TrackCategory
import audio.track.TrackSource
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalGarneRexDevice(
    val context: Context,
    val draftManager: DraftsManager,
    val audioDurationExtractor: MediaDurationReader
) : DeviceTrackLoader {

    /**
     * Tried from largest to smallest in loadTracks; trackOf reads author or album only when the
     * column is present in the cursor.
     */
    val fullProjection = arrayOf("_display_name", "_data", "duration", "date_added", "album", "author")
    val normalProjection = arrayOf("_display_name", "_data", "duration", "date_added", "album")
    val shortProjection = arrayOf("_display_name", "_data", "duration", "date_added")

    var mediaStoreTracks: List<DurationTrackData> = emptyList<DurationTrackData>()
    var fileTracks: List<DurationTrackData> = emptyList<DurationTrackData>()
    /**
     * The list loadTracks filters on each call; it starts empty and is replaced only during a
     * successful reload.
     */
    var uniqueTracks: List<DurationTrackData> = emptyList<DurationTrackData>()
    var contentObserver: MediaStoreObserver? = null
    var fileObserver: FileObserver? = null
    /**
     * Starts true so the first loadTracks call loads; cleared after a successful reload and set
     * again by the CallbackFunction(0, ...) file callback.
     */
    var needsReload = true

    override val supportsCategories: Boolean get() = false

    override fun startObserving(onNewDataAvailable: () -> Any?) {
        val observer = MediaStoreObserver(onNewDataAvailable, this)
        context.contentResolver.registerContentObserver(audioUri, true, observer)
        // caseId 0 makes the callback run onNewDataAvailable and then set needsReload on this
        // device.
        val callback = CallbackFunction(0, onNewDataAvailable, this)
        val file = draftManager.getSession().sessionDir
        // API 29 and above pass the File to ModernFileObserver; older versions pass its path
        // string to LegacyFileObserver.
        val fileObs = if (Build.VERSION.SDK_INT >= 29) {
            ModernFileObserver(file, callback)
        } else {
            @Suppress("DEPRECATION")
            LegacyFileObserver(callback, file.absolutePath)
        }
        fileObs.startWatching()
        // stopObserving unregisters only the observers held in these two fields.
        contentObserver = observer
        fileObserver = fileObs
    }

    override fun stopObserving() {
        contentObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        contentObserver = null
        fileObserver?.stopWatching()
        fileObserver = null
    }

    /**
     * Always throws, in line with supportsCategories being false; the exception escapes instead of
     * becoming a Failure.
     */
    override suspend fun loadCategories(category: TrackCategory?, query: String): Result<List<TrackCategory>> =
        throw UnsupportedOperationException(javaClass.name + " has no categories")

    override suspend fun loadTracks(category: TrackCategory?, sortOrder: LoadFlag, query: String, index: Int): Result<List<DurationTrackData>> {
        return try {
            val s = "Load tracks: reload = $needsReload"
            if (needsReload) {
                // Both loads run on Dispatchers.IO; an exception from either reaches the outer
                // catch before needsReload is cleared, so the next call retries the whole reload.
                fileTracks = withContext(Dispatchers.IO) { loadFileTracks() }
                mediaStoreTracks = withContext(Dispatchers.IO) {
                    // Falls back to smaller projections when the provider rejects a column
                    val cursor = try {
                        // Only rows with is_music nonzero, ordered by sortOrderClause; a failure
                        // here retries with normalProjection, then shortProjection, and a failure
                        // of that last query propagates to the outer catch.
                        context.contentResolver.query(audioUri, fullProjection, "is_music != 0", null, sortOrderClause(sortOrder))
                    } catch (e: Throwable) {
                        Log.w("LocalGarneRexDevice", "Cannot obtain tracks with MAX projection: fallback to NORMAL")
                        if (LogConfig.logger != null) SdkLog.log("LocalGarneRexDevice", "Cannot obtain tracks with MAX projection: fallback to NORMAL")
                        try {
                            context.contentResolver.query(audioUri, normalProjection, "is_music != 0", null, sortOrderClause(sortOrder))
                        } catch (e2: Throwable) {
                            Log.w("LocalGarneRexDevice", "Cannot obtain tracks with NORMAL projection: fallback to SHORT")
                            if (LogConfig.logger != null) SdkLog.log("LocalGarneRexDevice", "Cannot obtain tracks with NORMAL projection: fallback to SHORT")
                            context.contentResolver.query(audioUri, shortProjection, "is_music != 0", null, sortOrderClause(sortOrder))
                        }
                    }
                    // A null cursor yields an empty media store list instead of a Failure.
                    if (cursor == null) emptyList<DurationTrackData>()
                    else cursor.use {
                        // Each step advances and yields the same cursor object, so trackOf must
                        // read the row before the next moveToNext, which mapping each element as
                        // toList pulls it ensures.
                        val result = generateSequence { if (cursor.moveToNext()) cursor else null }
                            .map { trackOf(it) }.toList()
                        result
                    }
                }
                // File tracks come first, so when a file and a media store row share a uri,
                // distinctBy keeps the file's entry; e.g., 3 files and 10 rows with 2 shared uris
                // give 11 tracks.
                val combined = (fileTracks + mediaStoreTracks).distinctBy { it.uri }
                uniqueTracks = combined
                needsReload = false
            }
            // Runs on the cached list each call, so a new query never triggers a reload; only
            // needsReload does.
            val filtered = uniqueTracks.filter { it.title.startsWithIgnoreCase(query) }
            Data(filtered)
        } catch (e: Throwable) {
            Log.w("LocalGarneRexDevice", "Cannot load tracks", e)
            if (LogConfig.logger != null) SdkLog.log("LocalGarneRexDevice", "Cannot load tracks")
            // Log gets the throwable while SdkLog gets only the message, and callers receive a
            // generic UnknownApiError.
            Failure(UnknownApiError())
        }
    }

    /** The audio files of the draft's session folder (its voice recordings), newest first. */
    private fun loadFileTracks(): List<DurationTrackData> =
        (draftManager.getSession().sessionDir.listFiles() ?: emptyArray())
            .filter { it.isFile && it.extension.lowercase() in setOf("wav", "mp3", "m4a", "aac") }
            .sortedByDescending { it.lastModified() }
            .map { file ->
                DurationTrackData(
                    UUID.nameUUIDFromBytes(file.absolutePath.toByteArray()), file.nameWithoutExtension,
                    Uri.fromFile(file), audioDurationExtractor.getDurationFromPath(file.absolutePath),
                    TrackSource.LOCAL, null
                )
            }

    /** The track of the media store row under [cursor]: its name, file, duration and album (or author). */
    private fun trackOf(cursor: Cursor): DurationTrackData {
        // getColumnIndexOrThrow makes a missing _data, _display_name or duration column throw,
        // which loadTracks turns into Failure.
        val path = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
        // author wins over album; an absent column gives index -1 and a null value is skipped, so
        // the subtitle is null when neither has a value.
        val subtitle = listOf("author", "album").map { cursor.getColumnIndex(it) }
            .firstOrNull { it >= 0 && !cursor.isNull(it) }?.let { cursor.getString(it) }
        return DurationTrackData(
            UUID.nameUUIDFromBytes(path.toByteArray()),
            cursor.getString(cursor.getColumnIndexOrThrow("_display_name")),
            Uri.fromFile(File(path)), cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
            TrackSource.LOCAL, subtitle
        )
    }

    companion object {
        @JvmField val audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        /**
         * Any flag but NONE is appended after date_added through its string form; NONE gives null,
         * leaving the order to the provider.
         */
        @JvmStatic fun sortOrderClause(sortOrder: LoadFlag?) = if (sortOrder == LoadFlag.NONE) null else "date_added $sortOrder"
    }
}
