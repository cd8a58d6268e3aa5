package app.garnerex

import app.audio.browser.ConnectionLostError
import app.audio.data.FailedResult
import audio.track.BrowseItemCategory
import audio.track.TrackLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadResultJob(
    private val viewModel: GarneRexViewModel,
    private val category: BrowseItemCategory,
    private val text: String,
    private val options: TrackLoader
) {

    suspend fun run(scope: CoroutineScope) {
        // The loading job runs in the caller's scope while tracks load on the IO dispatcher, and
        // it is cancelled once the result arrives.
        val job = scope.launch {
            LoadingJob(viewModel).run()
        }
        val result = withContext(Dispatchers.IO) {
            TracksLoadCoroutine(options, category, text).run()
        }
        job.cancel(null)
        // Only a connection-lost failure becomes CaptionsSuccess. Every other result, including
        // other failures, is wrapped in CaptionsResults.
        val pair = if (result is FailedResult && result.error is ConnectionLostError) {
            VoiceInputButton.CaptionsState.CaptionsSuccess
        } else {
            VoiceInputButton.CaptionsState.CaptionsResults(result)
        }
        // postValue can be called off the main thread. If several posts happen before dispatch,
        // only the last one is delivered.
        viewModel.connectionState.postValue(pair)
    }
}
