package audio.track

import app.audio.browser.Result
import app.media3.LoadFlag

/**
 * A source of tracks for the music browser (V1): a music service with a category tree, or the
 * device's own audio files.
 */
interface DeviceTrackLoader {
    /** Whether the tracks are reached through categories (a service) or listed flat (the device). */
    val supportsCategories: Boolean

    /** Calls [onNewDataAvailable] whenever the loader's tracks change, until [stopObserving]. */
    fun startObserving(onNewDataAvailable: () -> Any?)

    fun stopObserving()

    /** The categories under [category] (the top ones for null) whose titles start with [query]. */
    suspend fun loadCategories(category: TrackCategory?, query: String): Result<List<TrackCategory>>

    /** The tracks of [category], from page [index] on, whose titles start with [query]. */
    suspend fun loadTracks(category: TrackCategory?, sortOrder: LoadFlag, query: String, index: Int): Result<List<DurationTrackData>>

    suspend fun load(category: TrackCategory?, sortOrder: LoadFlag, query: String, index: Int) =
        loadTracks(category, sortOrder, query, index)
}
