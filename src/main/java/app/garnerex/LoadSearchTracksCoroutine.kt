/*
 * Runs a paged track search for the view model. It fetches one page off the main thread, marks the
 * page idle and appends the converted items to the current list. Any failure goes to
 * handleLoadingError.
 */
package app.garnerex

import audio.track.ErrorState
import audio.track.SuccessState
import audio.track.TrackState
import com.bumptech.glide.d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GarneRexV2ViewModel.loadSearchTracks(userQuery: String, reset: Boolean) {
    // The page comes from the stored pagination index and is 1 when there is none; reset clears it
    // and forces page 1.
    var page = browserManager.pagination?.index ?: 1
    if (reset) {
        browserManager.pagination = null
        page = 1
    }
    // The first page empties the list before loading, so stale results are not kept; later pages
    // keep the list and pass false to setMainPageStatus.
    if (page == 1) {
        browserManager.pagination = null
        trackListLiveData.value = emptyList()
        setMainPageStatus(InProgressState.instance, true)
    } else {
        setMainPageStatus(InProgressState.instance, false)
    }
    val serviceUiState = withContext(Dispatchers.IO) {
        searchTracks(userQuery, page)
    }
    // Runs before the result is checked, so the status turns idle on failure as well.
    setMainPageStatus(StatusFlag.IDLE, true)
    if (serviceUiState is SuccessState) {
        val dataList = mutableListOf<TrackState>()
        trackListLiveData.value?.let {
            dataList.addAll(it)
        }
        dataList.addAll(d_2.g(serviceUiState.items))
        // A new list is assigned instead of changing the old one in place.
        trackListLiveData.value = dataList

    } else handleLoadingError(serviceUiState as? ErrorState)
}
