/*
 * Loads one page of trending content on the IO dispatcher and waits for it. On success it sets the
 * list, either replacing it when reset is true or appending to it. On failure it calls
 * handleLoadingError. Only success sets the status to idle.
 */
package app.garnerex

import androidx.lifecycle.viewModelScope
import audio.track.ErrorState
import audio.track.SuccessState
import audio.track.TrackState
import com.bumptech.glide.d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun GarneRexV2ViewModel.loadTracks(reset: Boolean, page: Int) {
    val serviceUiState =
        viewModelScope.async(Dispatchers.IO) {
                loadTrendingTracks(page)

            }
            .await()

    if (serviceUiState is SuccessState) {
        val dataList = mutableListOf<TrackState>()
        if (!reset) {
            trackListLiveData.value?.let {
                dataList.addAll(it)
            }
        }
        dataList.addAll(d_2.g(serviceUiState.items))
        trackListLiveData.value = dataList
        setMainPageStatus(StatusFlag.IDLE, true)

    } else handleLoadingError(serviceUiState as? ErrorState)
}
