/*
 * Each loaded item is wrapped in a Category. An empty list becomes NoTracksError when effId is
 * empty and NoMatchingTracksError otherwise. A Failure is passed on as an Error with its
 * exception. Any other loader result type throws NoWhenBranchMatchedException.
 */
package app.garnerex

import app.audio.browser.Category
import app.audio.browser.Data
import app.audio.browser.Error
import app.audio.browser.Failure
import app.audio.browser.NoMatchingTracksError
import app.audio.browser.NoTracksError
import app.audio.browser.LoadingStatus
import app.audio.browser.Success
import audio.track.DeviceTrackLoader
import audio.track.TrackCategory
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the categories under one category (the top ones for null) and turns the loader result into a LoadingStatus.
 */
internal class TracksLoadCoroutine(val trackLoader: DeviceTrackLoader, val category: TrackCategory?, val effId: String) :
    suspend (CoroutineScope) -> LoadingStatus {
    override suspend operator fun invoke(scope: CoroutineScope): LoadingStatus {
        return when (val request = trackLoader.loadCategories(category, effId)) {
            is Data -> {
                val categories = request.data.map { Category(it) }
                if (categories.isNotEmpty()) {
                    Success(categories)
                } else {
                    // Searching with a non-empty effId gives a no-match error rather than the
                    // plain no-tracks error.
                    Error(if (effId.isEmpty()) NoTracksError() else NoMatchingTracksError())
                }
            }

            is Failure -> {
                Error(request.exception)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
