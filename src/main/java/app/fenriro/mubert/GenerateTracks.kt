/*
 * Fetches a batch of remote tracks for a category and appends them to the tracks already held for
 * it. The request runs on the IO dispatcher through requestTracks, and its result then goes
 * through populateTracks. Each resulting task becomes a 30-second REMOTE track with a fresh UUID
 * and a running title. Failures at either step come back as a new Failure with the same exception,
 * and an empty batch becomes NoContentError.
 */
package app.fenriro.mubert

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.NoContentError
import app.audio.browser.Result
import app.audio.browser.UnknownApiError
import app.util4.SdkLog
import app.utils.LogConfig
import audio.track.DurationTrackData
import audio.track.TrackCategory
import audio.track.TrackSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.TimeUnit

private const val TAG = "MubertTrackLoader"

/**
 * Запрашиваю треки для заданной категории [category].
 */
internal suspend fun MubertTrackRepository.generateTracks(category: TrackCategory?): Result<List<DurationTrackData>> {
    // A null category fails at once, before any timing or request.
    category ?: return Failure(UnknownApiError())
    val startTime = SystemClock.elapsedRealtime()
    val result = withContext(Dispatchers.IO) { requestTracks(category) }
    val diff = SystemClock.elapsedRealtime() - startTime
    val msg = "Generate tracks. Time = ${diff} ms"
    Log.d(TAG, msg)
    if (LogConfig.logger != null) SdkLog.log(TAG, msg)

    if (result is Failure) return Failure(result.exception)
    val requestedTasks = populateTracks(result)

    return when (requestedTasks) {
        is Data -> {
            if (requestedTasks.data.isEmpty())
                return Failure(NoContentError())

            // Starts from a copy of the tracks already held for the category, so the new ones are
            // appended after them.
            val result =
                rateLimiter.get(category)?.toMutableList() ?: mutableListOf<DurationTrackData>()
            // result.size is read while mapIndexed builds its list, before addAll runs, so
            // numbering continues: with 5 held tracks the new titles are Track 6, Track 7 and so
            // on.
            result.addAll(
                requestedTasks.data.mapIndexed { index, task ->
                    DurationTrackData(
                        id = UUID.randomUUID(),
                        title = "Track ${result.size + index + 1}",
                        uri = Uri.parse(task.url),
                        durationMs = TimeUnit.SECONDS.toMillis(30),
                        source = TrackSource.REMOTE,
                        subtitle = null
                    )
                }
            )
            val msg = "Tracks ${result.size} loaded. Time = ${SystemClock.elapsedRealtime() - startTime} ms"
            Log.d(TAG, msg)
            if (LogConfig.logger != null) SdkLog.log(TAG, msg)
            Data(result)
        }

        is Failure -> Failure(requestedTasks.exception)
    }
}
