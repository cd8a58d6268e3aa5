/*
 * Runs one load pass for a page of tracks and reports the outcome through the view model's
 * uiEvents. A connection check may stop the pass early. Otherwise a TrackStateUpdater job may run
 * in the caller's scope while LoadEffectsCoroutine loads on the IO dispatcher. That job is
 * cancelled once the load returns, and then the result is emitted.
 */
package app.garnerex

import app.audio.browser.ConnectionLostError
import app.audio.browser.Error
import app.media3.ConnectionState
import audio.track.DeviceTrackLoader
import audio.track.TrackCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConnectivityCheckCoroutine(val category: TrackCategory?, val viewModel: GarneRexViewModel, val page: Int, val id: String, val repository: DeviceTrackLoader) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // When there is a category and the connection is not CONNECTED, nothing is loaded; only
        // ConnectionLostAction is posted.
        if (category != null && viewModel.connectionState.value != ConnectionState.CONNECTED) {
            viewModel.uiEvents.tryEmit(ConnectionLostAction)
            return
        }
        // The cancelled state and the updater job are set up only for a null category or page 0,
        // so later pages load without them.
        val job = if (category == null || page == 0) {
            viewModel.uiEvents.tryEmit(CancelledState.instance)
            scope.launch(block = TrackStateUpdater(viewModel))
        } else null
        val state = withContext(Dispatchers.IO, LoadEffectsCoroutine(repository, category, id, page))
        // The updater is cancelled only after withContext returns, so it runs for the whole load.
        job?.cancel(null)
        // A connection-lost error becomes ConnectionLostAction; any other status is wrapped in
        // SetLoadingStatus.
        viewModel.uiEvents.tryEmit(if (state is Error && state.error is ConnectionLostError) ConnectionLostAction else SetLoadingStatus(state))
    }
}
