package app.garnerex

import app.audio.browser.ConnectionLostError
import app.audio.browser.Error as FailedResult
import audio.track.TrackCategory
import audio.track.DeviceTrackLoader as TrackLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadResultJob(
    private val viewModel: GarneRexViewModel,
    private val category: TrackCategory,
    private val text: String,
    private val options: TrackLoader
) {

    suspend fun run(scope: CoroutineScope) {
        // The loading job runs in the caller's scope while tracks load on the IO dispatcher, and
        // it is cancelled once the result arrives.
        val job = scope.launch {
            TrackStateUpdater(viewModel).update()
        }
        val result = withContext(Dispatchers.IO) {
            TracksLoadCoroutine(options, category, text)(this)
        }
        job.cancel(null)
        // Only a connection-lost failure becomes ConnectionLostAction. Every other result, including
        // other failures, is wrapped in SetLoadingStatus.
        val pair = if (result is FailedResult && result.error is ConnectionLostError) {
            ConnectionLostAction
        } else {
            SetLoadingStatus(result)
        }
        // The event goes to the reducer like the screen's own actions.
        viewModel.uiEvents.tryEmit(pair)
    }
}
