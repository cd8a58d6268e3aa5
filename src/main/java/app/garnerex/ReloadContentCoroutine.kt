/*
 * Loads tracks with the argument 500 on the IO dispatcher. On success it converts the items to
 * categories for playlistLiveData, and otherwise it forwards the state to the error handler.
 */
package app.garnerex

import androidx.lifecycle.viewModelScope
import audio.track.ErrorState
import audio.track.LoadState
import audio.track.SuccessState
import com.bumptech.glide.toCategories
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class ReloadContentCoroutine(private val viewModel: GarneRexV2ViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dispatcher = Dispatchers.IO
        val coroutineAsync = viewModel.viewModelScope.async(dispatcher) {
            viewModel.browserManager.loadTracks(500)
        }
        val loadState = coroutineAsync.await() as LoadState

        if (loadState is SuccessState) {
            viewModel.playlistLiveData.value = loadState.items.toCategories()
        } else {
            // A non-success state that is not an ErrorState is passed as null.
            viewModel.handleLoadingError(loadState as? ErrorState)
        }
    }
}
