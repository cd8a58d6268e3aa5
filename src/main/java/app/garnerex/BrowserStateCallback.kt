/*
 * Maps an integer selector to one fragment reaction for an observed value or a click. Selector 0
 * renders a whole browser state: the list and footer, the error views, the title and hint, the
 * search text, and finally any downloaded track. Selectors 1 and 2 update the seek bar and the
 * camera-track bar, and 3 to 7 turn clicks and query text into actions. Any other selector tracks
 * connectivity through the view model's wasConnected flag. Every action goes out through
 * viewModel.stackState.tryEmit, whose result is ignored.
 */
package app.garnerex

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.audio.browser.GarneRexState
import app.audio.browser.Categories
import app.audio.browser.ConnectionLostError
import app.audio.browser.Error
import app.audio.browser.LoadingState
import app.audio.browser.NoSearchResultsState
import app.audio.browser.Success
import app.audio.browser.SuccessLoadMore
import app.audio.browser.Track
import app.audio.browser.Tracks
import app.media3.ConnectionState
import app.garnerex.ConnectionLostAction as ConnectionLost
import app.garnerex.ConnectionRestoredAction as ConnectionRestored
import app.garnerex.PerformSearchAction as SearchQueryChanged
import app.garnerex.RetryAction as RetryConnectionClick
import app.media3.TrackData
import app.media3.isConnected
import app.ui.ViewUtils
import app.garnerex.OpenRootAction as FilterClick
import app.garnerex.StopPlaybackAction as CameraTrackClick
import io.ion.app.R

// Each instance serves one of the fragment's callbacks, selected by [type].
class BrowserStateCallback(
    @JvmField val fragment: GarneRexFragment,
    @JvmField val type: Int,
) : Function1<Any?, Unit> {
    /**
     * The argument type depends on type: 0 takes an GarneRexState?, 1 a Long?, 2 a TrackData?,
     * 3 to 6 a View, 7 a String, and any other value a ConnectionState.
     */
    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                val contentState = it as GarneRexState?
                if (contentState == null) {
                    // A null state clears the content and returns early, so the title, the search
                    // text and the downloaded track are left as they were.
                    fragment.hideContent()
                    return
                }

                val content = contentState.contentData
                // The filter button is active only at the categories root, that is Categories
                // content whose category is null.
                fragment.binding.filterButton.isActivated =
                    content is Categories && content.category == null
                val state = contentState.loadingStatus
                val lastChosenItem = contentState.lastChosenItem
                val binding = fragment.binding
                when (state) {
                    is LoadingState -> {
                        // updateUI runs in the commit callback, after the empty list is applied,
                        // and is given an empty previous list.
                        fragment.trackAdapter.submitList(listOf()) {
                            fragment.updateUI(
                                state = state,
                                binding = binding,
                                previousList = listOf(),
                            )
                        }
                    }

                    is Success -> {
                        val trackList = state.trackList
                        // For example, a list that starts with a Track under normal Tracks content
                        // gives PlayingState. A list of folders, or any no-results content, gives
                        // PausedState.
                        val showPlayerAsPlayButton =
                            trackList.firstOrNull() is Track && content !is NoSearchResultsState

                        fragment.trackFooterAdapter.setLoadState(
                            loadState =
                                when {
                                    showPlayerAsPlayButton -> PlayingState.instance
                                    else -> PausedState.instance
                                },
                        )

                        // The previous list is read before submitList, because currentList
                        // switches to trackList once the diff commits; updateUI then compares the
                        // old list with the new one.
                        val previousList = fragment.trackAdapter.currentList
                        fragment.trackAdapter.submitList(trackList) {
                            fragment.updateUI(
                                binding = binding,
                                state = state,
                                previousList = previousList,
                                currentTrackId = lastChosenItem,
                            )
                        }
                    }

                    is SuccessLoadMore -> {
                        // Load-more only swaps the list and asks for a relayout; the footer and
                        // updateUI are left untouched.
                        fragment.trackAdapter.submitList(state.trackList) {
                            binding.garneRexTrackList.requestLayout()
                        }
                    }

                    is Error -> {
                        fragment.trackAdapter.submitList(emptyList())
                        fragment.trackFooterAdapter.setLoadState(PausedState.instance)

                        val e = state.error
                        // A lost connection shows the dedicated connection view with its retry
                        // button, and hides the progress bar and the search field. Any other error
                        // shows the generic error view with the error's message and its icon as
                        // the top compound drawable.
                        if (e is ConnectionLostError) {
                            binding.errorView.isGone = true
                            ViewUtils.setVisible(binding.garneRexConnectionErrorView, true)
                            binding.garneRexConnectionErrorBtn.isVisible = true
                            binding.garneRexConnectionErrorProgressBar.isGone = true
                            binding.garneRexTrackSearch.isGone = true
                        } else {
                            binding.garneRexConnectionErrorView.isGone = true
                            ViewUtils.setVisible(binding.errorView, true)
                            binding.errorView.setText(e.message())
                            binding.errorView.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                e.iconRes(),
                                0,
                                0,
                            )
                        }
                    }
                }

                // The title comes from the current category when there is one, otherwise from a
                // default string. For Categories, the hint depends on whether the category has a
                // parent: a nested folder gets the current-folder hint, while the root, or a
                // category without a parent, gets the folders hint.
                val (title, resId) =
                    when (content) {
                        is Tracks -> {
                            fragment.updateLibraryVisibility(true)
                            Pair(
                                first = content.category?.title ?: fragment.getString(R.string.sound_title),
                                second = R.string.library_all_hint,
                            )
                        }

                        is NoSearchResultsState -> {
                            // The library area is hidden only when there are no search results.
                            fragment.updateLibraryVisibility(false)
                            Pair(fragment.getString(R.string.library_no_results_hint), R.string.library_all_hint)
                        }

                        is Categories -> {
                            fragment.updateLibraryVisibility(true)
                            Pair(
                                first = content.category?.title ?: fragment.getString(R.string.library_folders_title),
                                second =
                                    if (content.category?.parent != null) {
                                        R.string.library_current_folder_hint
                                    } else {
                                        R.string.library_folders_hint
                                    },
                            )
                        }
                    }

                fragment.binding.titleText.text = title
                fragment.binding.garneRexTrackSearch.setHint(fragment.getString(resId))
                val searchQuery = contentState.searchQuery
                // Only a state that shows other content (a category opened, the root, Back's) sets the field's query. A state
                // of the content shown carries what the field typed, keys behind it by now, as the reducer's states come from
                // another thread; the view model still holds the state shown before this one.
                if (searchQuery != fragment.binding.garneRexTrackSearch.getText() && content != fragment.viewModel.errorState.value?.contentData) {
                    fragment.binding.garneRexTrackSearch.setText(searchQuery)
                }

                // The downloaded track is handled after rendering and only if checkAccessAndRun
                // runs the block. In configuration mode the track is sent for audio configuration.
                // Otherwise it is delivered along with the fragment's duration limits for
                // validation.
                contentState.downloadedTrack?.let { track ->
                    fragment.checkAccessAndRun(track) {
                        if (fragment.isConfiguration) {
                            fragment.viewModel.stackState.tryEmit(
                                ConfigureAudioAction(
                                    audioTrackRequest = AudioTrackRequest(audio = fragment.audio),
                                    downloadedTrack = track,
                                ),
                            )
                        } else {
                            fragment.viewModel.stackState.tryEmit(
                                TrackDeliveryAction(
                                    downloadedTrack = track,
                                    durationValidationInfo =
                                        DurationValidationInfo(
                                            audio = fragment.audio,
                                            editorMaxDurationSec = fragment.audioTrackEditorMaxDurationSec,
                                            audioTrackEditorMinDurationSec = fragment.audioTrackEditorMinDurationSec,
                                            soundMinDurationSec = fragment.soundMinDurationSec,
                                            useAudioTrackDuration = fragment.useAudioTrackDuration,
                                        ),
                                ),
                            )
                        }
                    }
                }
            }

            1 -> {
                val progress = it as Long?
                val currentList = fragment.trackAdapter.currentList
                // When no Track is playing, indexOfFirst yields -1 and no holder is found. A
                // playing row that is off screen also has no holder, so the update is skipped.
                val playingIndex = currentList.indexOfFirst { item -> item is Track && item.isPlaying }
                val holder =
                    fragment.binding.garneRexTrackList.findViewHolderForLayoutPosition(playingIndex) as? TrackViewHolder
                if (holder != null) {
                    holder.binding.trackSeekBar.progress = progress!!.toInt()
                }
            }

            2 -> {
                // A null track clears the title and hides the camera-track container.
                val track = it as TrackData?
                fragment.binding.cameraTrackTitle.text = track?.title
                fragment.binding.garneRexCameraTrackContainer.isVisible = track != null
            }

            3 -> {
                // The cast only checks the argument type, and the view itself is not used.
                it as View
                fragment.dialog?.onBackPressed()
            }

            4 -> {
                it as View
                fragment.viewModel.stackState.tryEmit(FilterClick)
            }

            5 -> {
                it as View
                fragment.viewModel.stackState.tryEmit(RetryConnectionClick)
            }

            6 -> {
                it as View
                fragment.viewModel.stackState.tryEmit(CameraTrackClick)
            }

            7 -> {
                val query = it as String
                fragment.viewModel.stackState.tryEmit(SearchQueryChanged(query))
            }

            else -> {
                // UNDEFINED is skipped entirely and leaves wasConnected unchanged. For example,
                // with wasConnected true, a disconnected state emits ConnectionLost and sets the
                // flag to false. A second disconnected state then emits nothing.
                val connectionState = it as ConnectionState?
                val viewModel = fragment.viewModel
                val state = connectionState!!
                val stackState = viewModel.stackState
                // Reports only transitions between connected and disconnected.
                if (state != ConnectionState.UNDEFINED) {
                    if (state.isConnected() && !viewModel.wasConnected) {
                        stackState.tryEmit(ConnectionRestored)
                    } else if (!state.isConnected() && viewModel.wasConnected) {
                        stackState.tryEmit(ConnectionLost)
                    }
                    // The flag is stored after the comparison, so each call is judged against the
                    // previous defined state.
                    viewModel.wasConnected = state.isConnected()
                }
            }
        }
    }
}
