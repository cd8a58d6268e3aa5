/*
 * Applies browser actions to a stack of screen states. Each action is first recorded in the view
 * model's history and triggers work on the view model or audio player. It then yields an optional
 * result, and that result pops, pushes or replaces the top entry. The stack is changed in place
 * and the same object is returned. Follow-up actions such as retries and category reloads are not
 * handled directly; they are sent through stackState and come back as new calls. A few helpers
 * compute a playback position, selection flags and a playlist update.
 */
package app.garnerex

import android.util.Log
import androidx.lifecycle.viewModelScope
import ui.prirenix.PrireNixTrackState
import ui.prirenix.PrireNixViewModel
import app.prirenix.PrireNixTrack as TrackSegment
import app.audio.browser.GarneRexState
import app.audio.browser.BrowserItem
import app.audio.browser.Categories
import app.audio.browser.Category
import app.audio.browser.ConnectionLostError
import app.audio.browser.Error
import app.audio.browser.GarneRexConfig
import app.audio.browser.LoadingState
import app.audio.browser.LoadingStatus
import app.audio.browser.NoSearchResultsState
import app.audio.browser.Success
import app.audio.browser.SuccessLoadMore
import app.audio.browser.Track
import app.audio.browser.Tracks
import app.gallery.host.OnceValue
import app.effects.media.DownloadStateType
import app.editor.PlaylistUpdater
import app.util4.SdkLog
import app.media3.PlaybackState
import app.utils.LogConfig
import audio.track.TrackType
import audio.track.TrackSource
import java.util.Stack
import app.garnerex.GarneRexViewModel.Companion.clearDownloading
import app.garnerex.GarneRexViewModel.Companion.markDownloading
import kotlinx.coroutines.launch

class GarneRexActionHandler(
    private val viewModel: GarneRexViewModel
) {

    /**
     * Does nothing on an empty stack: the action is not recorded and the same stack comes back. A
     * null result from the first when leaves the stack as it is.
     */
    suspend fun handleAction(stateStack: Stack<GarneRexState>, action: GarneRexAction): Stack<GarneRexState> {
        val history = viewModel.trackHistory
        val actions = viewModel.stackState
        if (!stateStack.empty()) {
            // The action is recorded before it is handled, so a RetryAction is already the last
            // history entry when it trims the history.
            history.add(action)
            val contentData = stateStack.peek()
            val audioPlayer = viewModel.audioPlayer
            // NoSearchResultsState serves as the root content. OpenRoot pushes it, and
            // ConnectionRestoredAction compares the top screen against it.
            val root = NoSearchResultsState
            val result: GarneRexResult? = when (action) {
                is LoadRootAction -> {
                    viewModel.loadInitialTracks()
                    null
                }
                is CloseAction -> {
                    viewModel.closeEvent.postValue(OnceValue(true))
                    null
                }
                is OpenRootAction -> {
                    // Loads with an empty query and no category. The root state itself is pushed
                    // only when the OpenRoot result is applied below.
                    viewModel.startLoading("", loader = viewModel.remoteTrackLoader)
                    GarneRexResult.OpenRoot
                }
                is OpenCategoryAction -> {
                    val category = action.data.trackCategory
                    // A non-TRACKS category loads its subcategories, and a TRACKS category loads
                    // its tracks. Both use the query of the current top state.
                    if (category.type != TrackType.TRACKS) {
                        viewModel.loadCategories(category, contentData.searchQuery, viewModel.categorySource)
                    } else {
                        viewModel.startLoading(contentData.searchQuery, category, viewModel.remoteTrackLoader)
                    }
                    GarneRexResult.CategoryOpened(action.data, action.replaceExisting)
                }
                is StopPlaybackAction -> {
                    audioPlayer.pause()
                    audioPlayer.reset(true)
                    // A null selection clears the selection marks on the shown list and the
                    // selectedTrack of the top state.
                    GarneRexResult.TrackSelected(null)
                }
                is BackAction -> {
                    audioPlayer.pause()
                    viewModel.cancelPendingJob()
                    GarneRexResult.Back
                }
                is LoadMoreAction -> {
                    val currentState = viewModel.currentState
                    val content = currentState.value?.contentData
                    val tracksContent = content as? Tracks
                    // The query and category come from viewModel.currentState, not from the stack.
                    // A null state gives an empty query and a null category.
                    val searchQuery = currentState.value?.searchQuery ?: ""
                    // Requires the top status to be Success; any other status makes this cast
                    // throw. Its list size goes to startLoading, and the same Success is kept for
                    // the MoreLoaded result.
                    val success = contentData.loadingStatus as Success
                    viewModel.startLoading(searchQuery, tracksContent?.category, viewModel.remoteTrackLoader, success.trackList.size)
                    GarneRexResult.MoreLoaded(tracksContent?.category, success)
                }
                is PerformSearchAction -> {
                    // tryEmit does not suspend. The stored query changes at once through
                    // QueryChanged, whatever queryFlow does with it later.
                    viewModel.queryFlow.tryEmit(action.query)
                    GarneRexResult.QueryChanged(action.query)
                }
                is SetLoadingStatus -> GarneRexResult.StatusChanged(action.status)
                is TogglePlayback -> {
                    // Selecting the already selected track stops playback and clears the selection
                    val selected = if (contentData.selectedTrack == action.track) {
                        audioPlayer.pause()
                        audioPlayer.reset(true)
                        null
                    } else {
                        // A different track is prepared from its uri and played from position 0,
                        // and it becomes the new selection.
                        audioPlayer.prepareTrack(action.track.uri)
                        audioPlayer.play(0L)
                        action.track
                    }
                    GarneRexResult.TrackSelected(selected)
                }
                is PausePlaybackAction -> {
                    audioPlayer.pause()
                    null
                }
                is ResumePlaybackAction -> {
                    // Resumes from the last known playback position, or from 0 when none is
                    // recorded.
                    audioPlayer.play(viewModel.playbackPositionMs.value ?: 0L)
                    null
                }
                is DownloadTrackAction -> {
                    val track = action.track
                    val message = "Download track = ${track.uri}"
                    Log.d("AudioBrowserV1", message)
                    // Log.d always gets the message. SdkLog gets it only when a log writer is
                    // configured.
                    if (LogConfig.logWriter != null) {
                        SdkLog.write("AudioBrowserV1", message)
                    }
                    viewModel.cancelPendingJob()
                    // launch returns at once, so DownloadStarted marks the track while
                    // downloadTrack is still running.
                    viewModel.downloadJob = viewModel.viewModelScope.launch {
                        viewModel.downloadTrack(track, action.categoryTitle)
                    }
                    GarneRexResult.DownloadStarted(action.track)
                }
                is FinishDownloadingTrack -> {
                    viewModel.cancelPendingJob()
                    GarneRexResult.DownloadFinished(action.track)
                }
                is RefreshAction -> {
                    // Reloads only when the top screen shows the root content; other screens are
                    // left alone.
                    if (contentData.contentData is NoSearchResultsState) {
                        viewModel.startLoading(contentData.searchQuery, loader = viewModel.remoteTrackLoader)
                    }
                    null
                }
                is RetryAction -> {
                    // Drop the history back to the last navigation step and replay it
                    val navigationActions = listOf(LoadRootAction::class, OpenCategoryAction::class, DownloadTrackAction::class)
                    // Finds the newest LoadRoot, OpenCategory or DownloadTrack action. Falls back
                    // to LoadRootAction when the history has none.
                    val lastNavigation = history.lastOrNull { navigationActions.contains(it::class) } ?: LoadRootAction
                    // If the fallback is not in the history, lastIndexOf returns -1, which is
                    // raised to 0, so the whole history is cleared.
                    val lastIndexOf = history.lastIndexOf(lastNavigation).coerceAtLeast(0)
                    // Example: history [LoadRoot, OpenCategory, Search, Retry] finds OpenCategory
                    // at index 1, so count is 3 - 1 + 1 = 3. That leaves [LoadRoot].
                    val count = history.lastIndex - lastIndexOf + 1
                    for (i in 0 until count) {
                        history.removeLast()
                    }
                    // The replayed action comes back through handleAction and is recorded there
                    // again.
                    actions.tryEmit(lastNavigation)
                    GarneRexResult.Retrying(lastNavigation)
                }
                is CancelLoadingAction -> {
                    // Only the load job is cancelled. There is no result, so the top status stays
                    // as it was.
                    viewModel.loadJob?.cancel(null)
                    null
                }
                is ConnectionLostAction -> {
                    // Playback is stopped and the error event posted only while a track is
                    // selected. The status becomes a connection-lost error in every case.
                    if (contentData.selectedTrack != null) {
                        audioPlayer.pause()
                        audioPlayer.reset(true)
                        viewModel.errorEvent.postValue(OnceValue(true))
                    }
                    GarneRexResult.StatusChanged(Error(ConnectionLostError()))
                }
                is ConnectionRestoredAction -> {
                    // Emits RetryAction through the action stream unless the top screen shows the
                    // root content.
                    if (contentData.contentData != root) {
                        actions.tryEmit(RetryAction)
                    }
                    null
                }
                is TrackDeliveryAction -> {
                    viewModel.deliveredTrack.postValue(OnceValue(action.downloadedTrack))
                    null
                }
                is ConfigureAudioAction -> {
                    // Posts the downloaded track the same way TrackDeliveryAction does.
                    viewModel.deliveredTrack.postValue(OnceValue(action.downloadedTrack))
                    null
                }
                else -> null
            }

            if (result != null) {
                when (result) {
                    is GarneRexResult.OpenRoot -> {
                        // The root state starts with an empty Success list and an empty query.
                        // Nothing is selected, downloaded or chosen.
                        val rootState = GarneRexState(Success(emptyList()), root, "", null, null, null)
                        // With the LOCAL config the root replaces the top entry. Otherwise it is
                        // pushed over it, so Back returns to the previous screen.
                        if (viewModel.garneRexConfig == GarneRexConfig.LOCAL) {
                            stateStack.pop()
                        }
                        stateStack.push(rootState)
                    }

                    is GarneRexResult.CategoryOpened -> {
                        val category = result.item.trackCategory
                        val newContent = if (category.type != TrackType.TRACKS) Categories(category) else Tracks(category)
                        val previousStatus = stateStack.peek().loadingStatus
                        // Keeps the loading flag of a previous LoadingState. Any other status
                        // starts the new screen with false.
                        val isLoading = previousStatus is LoadingState && previousStatus.isLoading
                        var lastChosenItem: BrowserItem? = null
                        // Replacing pops the top and hands its lastChosenItem to the new screen.
                        // Otherwise the top entry stays and records the opened category as its
                        // lastChosenItem, and the new screen starts with none.
                        if (result.replace && !stateStack.isEmpty()) {
                            lastChosenItem = stateStack.pop().lastChosenItem
                        } else {
                            val data = stateStack.peek().copy(lastChosenItem = Category(category))
                            stateStack.pop()
                            stateStack.push(data)
                        }
                        stateStack.push(GarneRexState(LoadingState(isLoading), newContent, "", null, null, lastChosenItem))
                    }

                    is GarneRexResult.Back -> {
                        // Pops the screen being left. The category of the screen now on top is
                        // then reopened with replace set, so it reloads in place instead of
                        // stacking a new entry.
                        stateStack.pop()
                        if (!stateStack.isEmpty()) {
                            // Root content, and category screens whose category is null, trigger
                            // no reload.
                            when (val last = stateStack.peek().contentData) {
                                is Categories -> {
                                    val category = last.category
                                    if (category != null) {
                                        actions.tryEmit(OpenCategoryAction(Category(category), true))
                                    }
                                }
                                is Tracks -> {
                                    val category = last.category
                                    if (category != null) {
                                        actions.tryEmit(OpenCategoryAction(Category(category), true))
                                    }
                                }
                                is NoSearchResultsState -> Unit
                            }
                        }
                    }

                    is GarneRexResult.MoreLoaded -> {
                        val trackListItem = stateStack.peek()
                        val status = result.status
                        // Any status other than Success gives an empty list.
                        val tracks = (status as? Success)?.trackList ?: emptyList()
                        // Replaces the top entry with the Tracks screen for the same category. Its
                        // status becomes SuccessLoadMore of the list shown when LoadMoreAction
                        // ran, and its query is reset to empty. Selection and download carry over,
                        // and the first track becomes lastChosenItem.
                        val data = GarneRexState(
                            SuccessLoadMore(tracks),
                            Tracks(result.category),
                            "",
                            trackListItem.selectedTrack,
                            trackListItem.downloadedTrack,
                            tracks.firstOrNull()
                        )
                        stateStack.pop()
                        stateStack.push(data)
                    }

                    is GarneRexResult.QueryChanged -> {
                        val data = stateStack.peek().copy(searchQuery = result.query)
                        stateStack.pop()
                        stateStack.push(data)
                    }

                    is GarneRexResult.StatusChanged -> {
                        val current = stateStack.peek()
                        var status: LoadingStatus = result.status
                        // Only Success lists get their playing flags recomputed against the top
                        // state's selected track. Other statuses, SuccessLoadMore included, are
                        // stored as given.
                        if (status is Success) {
                            status = Success(status.trackList.map { item ->
                                if (item is Track) {
                                    // A track whose id equals the selected track's id gets
                                    // isPlaying true; every other track gets false.
                                    item.copy(isPlaying = item.durationTrackData.id == current.selectedTrack?.id)
                                } else {
                                    item
                                }
                            })
                        }
                        val data = current.copy(loadingStatus = status)
                        stateStack.pop()
                        stateStack.push(data)
                    }

                    is GarneRexResult.TrackSelected -> {
                        val track = result.track
                        val current = stateStack.peek()
                        val status = current.loadingStatus
                        // Both success kinds get their lists re-marked for the new selection.
                        // Loading and error statuses stay unchanged.
                        val updatedStatus = when (status) {
                            is Success -> Success(GarneRexViewModel.markSelectedTracks(status.trackList, track))
                            is SuccessLoadMore -> SuccessLoadMore(GarneRexViewModel.markSelectedTracks(status.trackList, track))
                            else -> status
                        }
                        // A new selection becomes lastChosenItem. Clearing an existing selection
                        // keeps the previous lastChosenItem, and clearing when nothing was
                        // selected sets it to null.
                        var lastChosenItem: BrowserItem? = null
                        if (track != null) {
                            lastChosenItem = Track(track, true, true)
                        } else if (current.selectedTrack != null) {
                            lastChosenItem = current.lastChosenItem
                        }
                        val data = current.copy(
                            loadingStatus = updatedStatus,
                            selectedTrack = result.track,
                            lastChosenItem = lastChosenItem
                        )
                        stateStack.pop()
                        stateStack.push(data)
                    }

                    is GarneRexResult.DownloadStarted -> {
                        GarneRexViewModel.updateTopEntry(stateStack) { it.markDownloading(result.track) }
                    }

                    is GarneRexResult.DownloadFinished -> {
                        val current = stateStack.peek()
                        val track = result.track
                        // Only a LOCAL-source track is stored as downloaded; any other source
                        // clears downloadedTrack. The downloading mark is cleared after the push,
                        // on the new top entry.
                        val data = current.copy(downloadedTrack = if (track.source == TrackSource.LOCAL) track else null)
                        stateStack.pop()
                        stateStack.push(data)
                        GarneRexViewModel.updateTopEntry(stateStack) { it.clearDownloading() }
                    }

                    is GarneRexResult.Retrying -> {
                        if (!stateStack.isEmpty()) {
                            // Shows a loading status on the top entry while the replayed action
                            // runs.
                            val data = stateStack.peek().copy(loadingStatus = LoadingState(true))
                            stateStack.pop()
                            stateStack.push(data)
                        }
                    }
                }
            }
        }
        return stateStack
    }

    suspend fun updateVolume(player: PrireNixViewModel, offset: Int?, segment: TrackSegment?): Long? {
        if (!player.released && offset != null && segment != null) {
            // Example: trackStart 5000 and offset 250 give 5250. Any other case, such as a
            // released player or a missing input, returns null.
            return segment.trackStart + offset
        }
        return null
    }

    suspend fun markSelectedTracks(tracks: List<PrireNixTrackState>, markSelected: Boolean?): List<PrireNixTrackState> {
        // Only finished tracks keep the selection flag
        val updatedTracks = tracks.map { track ->
            val status = track.downloadStateType
            val isSelected = if (status == DownloadStateType.DONE) markSelected else false
            // A null markSelected counts as false because of the == true comparison.
            PrireNixTrackState(status, isSelected == true, track.track)
        }

        // A track whose id came before is dropped, so each track is kept once
        val seen = HashSet<String>()
        // For ids a, b, a the result keeps the first a and then b, in their original order.
        return updatedTracks.filter { seen.add(it.track.id) }
    }

    suspend fun updatePlaylist(items: List<*>, state: PlaybackState) = PlaylistUpdater.update(items, state)
}
