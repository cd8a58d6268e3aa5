/*
 * Serves a category's tracks from the rateLimiter store, fetching and storing a new batch first
 * when needed, then filters them by a case-insensitive title prefix. fetchAndCache returns either
 * a Failure to pass straight back or null once the batch is stored.
 */
package app.fenriro.mubert

import android.os.SystemClock
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.UnknownApiError
import app.util4.startsWithIgnoreCase
import audio.track.DurationTrackData
import audio.track.TrackCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provide tracks immediately, if they have been cached, otherwise generate and cache new ones.
 */
internal suspend fun MubertTrackRepository.loadCachedTracks(
    category: TrackCategory?,
    currentCategoryInBrowser: Int,
    query: String
): Result<List<DurationTrackData>> {
    if (category == null) return Failure(UnknownApiError())
    // A positive browser category always triggers a new fetch; otherwise a fetch happens only when
    // nothing is held for the category.
    if (currentCategoryInBrowser > 0) {
        fetchAndCache(category)?.let { return it }
    } else {
        val collection = rateLimiter.get(category)
        if (collection.isNullOrEmpty()) {
            fetchAndCache(category)?.let { return it }
        }
    }

    return Data(
        rateLimiter.get(category)
            .orEmpty()
            .filter { it.title.startsWithIgnoreCase(query) }
    )
}

private suspend fun MubertTrackRepository.fetchAndCache(category: TrackCategory): Result<Nothing>? {
    // safeApiCall turns exceptions from generateTracks, including the require failure in
    // requestTracks, into Failure values.
    val result = withContext(Dispatchers.IO) { safeApiCall { generateTracks(category) } }
    when (result) {
        is Failure -> return result
        is Data -> {
            // Сохраняю треки вместе со временем истечения их актуальности
            synchronized(rateLimiter) {
                rateLimiter.cache.put(category, result.data)
                // Expiry is measured on the elapsedRealtime clock: a batch stored at 10000 ms with
                // ttlMs 60000 expires at 70000.
                rateLimiter.expirationTimes.put(category, SystemClock.elapsedRealtime() + rateLimiter.ttlMs)
            }
        }
    }
    return null
}
