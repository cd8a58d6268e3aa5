/*
 * Fetches one page of tracks for a category and query on the IO dispatcher. It then appends to or
 * replaces the track list in the view model and marks the main page idle, or forwards an error.
 */
package app.garnerex

import app.garnerex.StatusFlag

import androidx.lifecycle.viewModelScope
import audio.track.AudioContentCategory
import audio.track.ErrorState
import audio.track.LoadState
import audio.track.SuccessState
import com.bumptech.glide.toTrackStates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class LoadPageCoroutine(
    private val viewModel: GarneRexV2ViewModel,
    private val request: AudioContentCategory,
    private val query: String,
    private val page: Int,
    private val replaceExisting: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val trackListLiveData = viewModel.trackListLiveData
        // Launched in viewModelScope, so the fetch follows the view model's lifetime rather than
        // that of the invoking scope.
        val coroutineAsync = viewModel.viewModelScope.async(Dispatchers.IO) {
            viewModel.saveTrack(request, query, page)
        }
        val loadState = coroutineAsync.await() as LoadState

        if (loadState is SuccessState) {
            val currentTrackList = ArrayList<audio.track.TrackState>()
            // Appending keeps the prior items first: 20 existing tracks plus a 10-item page give
            // 30, while with replaceExisting set only the 10 remain.
            if (!replaceExisting) {
                trackListLiveData.value?.forEach {
                    currentTrackList.add(it)
                }
            }
            loadState.items.toTrackStates().let {
                currentTrackList.addAll(it)
            }
            trackListLiveData.value = currentTrackList
            viewModel.setMainPageStatus(StatusFlag.IDLE, true)
        } else {
            viewModel.handleLoadingError(loadState as? ErrorState)
        }
    }
}
