/*
 * Loads one page of tracks through DeviceTrackLoader in descending order and maps the loader's
 * result to a LoadingStatus. A Data result with items becomes Success. An empty one becomes a
 * no-tracks or no-match error, and a Failure becomes an Error carrying its exception.
 */
package app.garnerex

import app.audio.browser.BrowserContent
import app.audio.browser.Data
import app.audio.browser.Error
import app.audio.browser.Failure
import app.audio.browser.NoTracksError as NoEffectsError
import app.audio.browser.NoMatchingTracksError as NoMatchingEffectsError
import app.audio.browser.LoadingStatus
import app.audio.browser.Success
import app.audio.browser.Track
import app.media3.ContentType
import app.media3.LoadFlag
import audio.track.DeviceTrackLoader
import audio.track.TrackCategory
import app.errors.UnknownStateException
import kotlinx.coroutines.CoroutineScope

internal class LoadEffectsCoroutine(
    val trackLoader: DeviceTrackLoader,
    val category: TrackCategory?,
    val effId: String,
    val ups: Int
) : suspend (CoroutineScope) -> LoadingStatus {
    override suspend operator fun invoke(scope: CoroutineScope): LoadingStatus {
        val ct = ContentType.EFFECT
        val sort = LoadFlag.DESC
        // The category, effId and ups are passed through unchanged, together with LoadFlag.DESC.
        return when (val request = trackLoader.loadTracks(category, sort, effId, ups)) {
            is Data -> {
                // Loaded tracks are always wrapped as neither playing nor downloading.
                val tracks = request.data.map { Track(it, isPlaying = false, isDownloading = false) }
                // An empty result with an empty effId gives NoEffectsError; any non-empty effId
                // gives NoMatchingEffectsError instead.
                if (tracks.isNotEmpty()) Success(tracks) else Error(
                    if (effId.isEmpty()) NoEffectsError() else NoMatchingEffectsError()
                )
            }

            is Failure -> Error(request.exception)
            else -> throw UnknownStateException(0)
        }
    }
}
