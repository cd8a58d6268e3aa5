/*
 * Loads the playlist for one tag on the IO dispatcher, then, back on the calling context,
 * publishes its items as categories on success or reports the error.
 */
package app.garnerex

import audio.track.ErrorState
import audio.track.LoadState
import audio.track.SuccessState
import com.bumptech.glide.toCategories
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchTagsCoroutine(
    private val viewModel: GarneRexV2ViewModel,
    private val tag: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dispatcher = Dispatchers.IO
        val loadState = withContext(dispatcher) {
            viewModel.browserManager.loadPlaylist(tag)
        } as LoadState

        if (loadState is SuccessState) {
            viewModel.playlistLiveData.value = loadState.items.toCategories()
        } else {
            // Any state that is not an ErrorState reaches the handler as null.
            viewModel.handleLoadingError(loadState as? ErrorState)
        }
    }
}
