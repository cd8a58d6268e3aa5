/*
 * Fetches transcription results for an uploaded location and maps the outcome onto the snapshot
 * flow. InProgress is emitted first. Failure, no connection, not found and success each map to a
 * state. When the server has no content yet, the code waits three seconds and emits
 * RequestedState(true) to ask for another attempt.
 */
package captions3

import android.util.Log
import kotlinx.coroutines.delay
import app.utils.LogConfig
import app.util4.SdkLog

private const val TAG = "CaptionsProcessor"

internal suspend fun CaptionsProcessor.transcribeByLocation(location: String) {
    // Counts calls for the attempt log; it is not reset here, so it keeps counting across
    // locations.
    uploadIndex++
    val transcribeMessage = "Transcribe by location = $location"
    Log.d(TAG, transcribeMessage)
    if (LogConfig.externalLogger != null) {
        SdkLog.log(TAG, transcribeMessage)
    }

    snapshot.emit(TranscribeState.InProgress)

    // ExceptionFailure and ListSuccess are matched by type because they carry data; the other
    // cases are single objects.
    when (val transcribeResult = captionsProcessor.loadCaptions(location)) {
        is ExceptionFailure -> {
            snapshot.emit(TranscribeState.Failure)
        }

        TranscribeResult.NoInternetConnection -> {
            snapshot.emit(TranscribeState.NoInternetConnection)
        }

        TranscribeResult.NotFound -> {
            Log.w(TAG, "Server could not find transcribed result by location. Restart!", null)
            if (LogConfig.externalLogger != null) {
                SdkLog.log(TAG, "Server could not find transcribed result by location. Restart!")
            }
            snapshot.emit(TranscribeState.NotFound)
        }

        TranscribeResult.NoContent -> {
            val attemptMessage = "No transcribed results by location = $location, attempt = $uploadIndex!"
            Log.d(TAG, attemptMessage)
            if (LogConfig.externalLogger != null) {
                SdkLog.log(TAG, attemptMessage)
            }
            // Wait, then request the result again unless the job was cancelled meanwhile
            delay(3000L)
            // A null progressJob makes this null rather than false, so no retry is requested then.
            if (progressJob?.isCancelled == false) {
                snapshot.emit(RequestedState(true))
            }
        }

        is ListSuccess -> {
            snapshot.emit(TranscribeStateSuccess(transcribeResult.resultList))
        }
    }
}
