/*
 * After a 300 ms pause on the IO dispatcher, re-emits the view model's loading flag as a
 * SetLoadingStatus event; the class's suspend (CoroutineScope) -> Unit type lets an instance serve
 * directly as a launch block.
 */
package app.garnerex

import app.audio.browser.LoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class TrackStateUpdater(private val viewModel: GarneRexViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = update()

    suspend fun update() {
        withContext(Dispatchers.IO) {
            delay(300)
        }
        // A null status, or one that is not a LoadingState, yields false.
        val loading = viewModel.errorState.value?.loadingStatus.let {
            it is LoadingState && it.isLoading
        }
        viewModel.uiEvents.tryEmit(SetLoadingStatus(LoadingState(loading)))
    }
}
