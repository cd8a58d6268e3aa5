/*
 * Reloads the main page. It first sets a provisional status, then fetches all main content on the
 * IO dispatcher. After that it either reports the error, or publishes trending tracks, playlists
 * and genres and settles the status to EMPTY or IDLE.
 */
package app.garnerex

import app.garnerex.StatusFlag

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import audio.track.MainContent
import com.bumptech.glide.toCategories
import com.bumptech.glide.toTrackStates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class RefreshStateCoroutine(private val viewModel: GarneRexV2ViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Provisional status: FirstState when no tracks are shown yet, InProgressState when tracks
        // exist and the browser manager is enabled, and IDLE otherwise.
        viewModel.setMainPageStatus(
            if (viewModel.getMainPageTracks().isEmpty()) {
                FirstState.instance
            } else {
                if (viewModel.browserManager.isEnabled()) {
                    InProgressState.instance
                } else {
                    StatusFlag.IDLE
                }
            }, false
        )

        val coroutineAsync = viewModel.viewModelScope.async(Dispatchers.IO) {
            val start = SystemClock.elapsedRealtime()
            val search = viewModel.browserManager.search()
            val time = SystemClock.elapsedRealtime() - start
            "Main content loaded = " + time + " ms"
            search
        }

        val mainContent = coroutineAsync.await() as MainContent;
        val error = mainContent.error
        val categories = mainContent.genres
        val playlists = mainContent.playlists
        val tracks = mainContent.trendingTracks

        // An error skips every publish below, so this path leaves the published lists untouched.
        if (error != null) {
            viewModel.handleLoadingError(error)
        } else {
            viewModel.notifyMainPageTracksChanged(tracks.toTrackStates())
            viewModel.searchResultsLiveData.value = playlists.toCategories()
            viewModel.categoriesLiveData.value = categories.toCategories()

            // Artists count toward emptiness even though they are not published here: no tracks,
            // playlists or genres but three artists still yields IDLE.
            val status = if (
                tracks.isEmpty() &&
                playlists.isEmpty() &&
                mainContent.artists.isEmpty() &&
                categories.isEmpty()
            ) {
                StatusFlag.EMPTY
            } else {
                StatusFlag.IDLE
            }
            viewModel.setMainPageStatus(status, false)
        }
    }
}
