package app.garnerex

import app.audio.browser.BrowserContent
import app.audio.browser.Category2
import app.audio.browser.Data2
import app.audio.browser.Error
import app.audio.browser.Failure
import app.audio.browser.NoMatchingTracksError
import app.audio.browser.NoTracksError
import app.audio.browser.Success
import audio.track.DeviceTrackLoader
import audio.track.TrackCategory
import exceptions.UnknownStateException
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the device tracks of one category and turns the loader result into BrowserContent.
 */
internal class TracksLoadCoroutine(val trackLoader: DeviceTrackLoader, val category: TrackCategory, val effId: String) :
    suspend CoroutineScope.() -> BrowserContent {
    override suspend operator fun invoke(scope: CoroutineScope): BrowserContent {
        return when (val request = trackLoader.loadTracks(category, effId)) {
            is Data2 -> {
                val categories = request.data.map { Category2(it) }
                if (categories.isNotEmpty()) {
                    Success(categories)
                } else {
                    // An empty list is reported as an error rather than an empty Success:
                    // NoTracksError when effId is empty, NoMatchingTracksError otherwise.
                    Error(if (effId.isEmpty()) NoTracksError() else NoMatchingTracksError())
                }
            }

            is Failure -> {
                Error(request.exception)
            }

            else -> throw UnknownStateException(0)
        }
    }
}
