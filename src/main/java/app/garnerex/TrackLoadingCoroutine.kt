/*
 * Runs fetchTracks on the IO dispatcher in the view model's scope and suspends until it finishes.
 * A SuccessState's items are posted to playlistLiveData, and any other result goes to
 * handleLoadingError.
 */
package app.garnerex

import androidx.lifecycle.viewModelScope
import audio.track.ErrorState
import audio.track.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun loadTrackCoroutine(viewModel: GarneRexV2ViewModel) {
    val res = viewModel.viewModelScope.async(Dispatchers.IO) { fetchTracks(viewModel) }
    val state = res.await()
    if (state is SuccessState) {
        viewModel.playlistLiveData.l(com.bumptech.glide.d_2.b(state.items))
    } else {
        // A state that is neither SuccessState nor ErrorState reaches handleLoadingError as null
        // through the safe cast.
        viewModel.handleLoadingError(state as? ErrorState)
    }
}
