/*
 * Polls the track status endpoint once for the repository. It logs the elapsed time and how many
 * requested tasks are in progress or done, then returns the mapped response. Errors thrown by the
 * call are not caught here and reach the caller.
 */
package app.fenriro.mubert

import android.os.SystemClock
import android.util.Log

import com.fenriro.sdk.garnerex.mubert.TrackStatusRequestParams

import app.audio.browser.Result

import app.util4.SdkLog
import app.utils.LogConfig

suspend fun MubertTrackRepository.checkTrackStatus(params: TrackStatusRequestParams, startTime: Long, requestedTracksIds: HashSet<String>): Result<List<GenerateTrackTask>> {
    val response = apiService.api.getTrackStatus(params)

    val deltaTime: Long = SystemClock.elapsedRealtime() - startTime

    val responseToString = when {
        response.error != null -> "Error: ${response.error}"
        else -> {
            val listOfTracks = response.data?.tasks ?: emptyList()
            // Status code 1 means in progress, 2 means done
            val inProgressTracksCount = listOfTracks.count { requestedTracksIds.contains(it.taskId) && it.statusCode == 1 }
            val doneTracksCount = listOfTracks.count { requestedTracksIds.contains(it.taskId) && it.statusCode == 2 }
            when {
                listOfTracks.isEmpty() -> "List of tasks is empty"
                else -> "inProgress : $inProgressTracksCount, done : $doneTracksCount"
            }
        }
    }

    val logMessage = "Check tracks status. Time = $deltaTime ms; response = [$responseToString]"
    Log.d("MubertTrackLoader", logMessage)
    if (LogConfig.instance != null) {
        SdkLog.log("MubertTrackLoader", logMessage)
    }
    // The mapper receives the whole response, not filtered by requestedTracksIds, which only feed
    // the log.
    return trackStatusMapper.map(response)
}
