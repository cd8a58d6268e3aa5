/*
 * Runs one editor undo or redo step on EditorV2ViewModel, chosen by actionType, using the item it
 * is given. Most branches cast that item to EditorSnapshot; branches 5 and 6 cast it to
 * EditorMusicEffect, and branch 1 casts it to a nullable VideoPlaylist. Many branches only hand
 * the snapshot to applySnapshot with a flag and a follow-up object. The others change videos,
 * captions or the playlist directly through deleteAllCaptions, effectsManager or updatePlaylist,
 * then refresh the selection, duration, timeline or player. Missing snapshot data is logged rather
 * than thrown, but an item of the wrong type fails at the cast.
 */
package app.videoeditor

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.editor5.VideoPlaylist
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.EditorSnapshot
import editor.effects.VideoEffectsManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.prirenix.ResultSupplier

/**
 * actionType picks the branch inside invoke, and any value outside 0 to 27 falls into the final
 * else branch. The result is either Unit or a Boolean, depending on the branch.
 */
class UndoRedoAction(val viewModel: EditorV2ViewModel, val actionType: Int) : (Any?) -> Any {

    /**
     * The item must have the type that the chosen branch casts to, or the cast throws. A null item
     * throws in every branch except 1.
     */
    override fun invoke(item: Any?): Any {
        return when (actionType) {
            0 -> {
                val snapshot = item as EditorSnapshot
                // The applySnapshot branches follow one pattern. Those passing true (0, 2, 7, 9,
                // 10, 17, 19) return Unit. Those passing false (3, 4, 8, 11, 12, 18, 21) return
                // true whatever applySnapshot does.
                viewModel.applySnapshot(snapshot, true, ViewModelCallback(viewModel, 5))
                Unit
            }

            // true while the playlist has room for more videos
            1 -> {
                // The cast is to a nullable type, so a null item is accepted and gives false
                // instead of throwing. The check is strict, so a playlist already holding
                // maxMediaSources also gives false.
                val snapshot = item as VideoPlaylist?
                snapshot != null && snapshot.videos.size < viewModel.editorConfig.maxMediaSources
            }

            2 -> {
                val snapshot = item as EditorSnapshot
                // TrimActionRunner is built with two argument orders: (viewModel, snapshot, n) in
                // branches 2, 8 and 18, and (snapshot, viewModel, n) in branches 4, 7 and 9. Keep
                // each branch's order when editing it.
                viewModel.applySnapshot(
                    snapshot,
                    true,
                    TrimActionRunner(viewModel, snapshot, 2)
                )
                Unit
            }

            3 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(snapshot, false, ViewModelCallback(viewModel, 2))
                true
            }

            4 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(
                    snapshot,
                    false,
                    TrimActionRunner(snapshot, viewModel, 1)
                )
                true
            }

            5 -> {
                val snapshot = item as EditorMusicEffect
                // The music effect is handled in a coroutine in viewModelScope on the main
                // dispatcher. invoke returns Unit before that work finishes, and the work is
                // cancelled if the view model is cleared.
                viewModel.viewModelScope.launch(
                    Dispatchers.Main,
                    CoroutineStart.DEFAULT
                ) { MusicEffectCoroutine(null, viewModel, snapshot).invoke(this, null) }
                Unit
            }

            6 -> {
                val snapshot = item as EditorMusicEffect
                viewModel.viewModelScope.launch(
                    Dispatchers.Main,
                    CoroutineStart.DEFAULT
                ) { MusicEffectCoroutine(null, viewModel, snapshot).invoke(this, null) }
                Unit
            }

            7 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(
                    snapshot,
                    true,
                    TrimActionRunner(snapshot, viewModel, 3)
                )
                Unit
            }

            8 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(
                    snapshot,
                    false,
                    TrimActionRunner(viewModel, snapshot, 4)
                )
                true
            }

            9 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(
                    snapshot,
                    true,
                    TrimActionRunner(snapshot, viewModel, 0)
                )
                Unit
            }

            10 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(snapshot, true, ViewModelCallback(viewModel, 3))
                Unit
            }

            11 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(snapshot, false, ViewModelCallback(viewModel, 4))
                true
            }

            12 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(snapshot, false, ViewModelCallback(viewModel, 1))
                true
            }

            // Redo: update video
            13 -> {
                val snapshot = item as EditorSnapshot
                // Only the first redo video is used. An empty redoVideos gives null, so the branch
                // returns false.
                val redoVideo = snapshot.redoVideos.firstOrNull()
                if (redoVideo == null) {
                    // Failures always go to Logcat, and to SdkLog only when LogConfig has an
                    // instance.
                    Log.w(TAG, "Cannot redo update video: unknown video", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot redo update video: unknown video")
                    }
                    false
                } else {
                    // The order is: write the video back, select it, then notify duration
                    // listeners.
                    viewModel.deleteAllCaptions.updateVideo(redoVideo, true)
                    viewModel.selectVideo(redoVideo)
                    viewModel.notifyDurationChanges()
                    true
                }
            }

            // Undo update video
            14 -> {
                val snapshot = item as EditorSnapshot
                val undoVideo = snapshot.selectedVideo
                // Captions are restored only when the snapshot stored them. A null
                // undoCaptionEffects leaves the current captions as they are, and the branch
                // returns Unit whether or not the video was known.
                val undoCaptions = snapshot.undoCaptionEffects
                if (undoVideo == null) {
                    Log.w(TAG, "Cannot undo update video: unknown video", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot undo update video: unknown video")
                    }
                } else {
                    viewModel.deleteAllCaptions.updateVideo(undoVideo, true)
                    if (undoCaptions != null) {
                        viewModel.effectsManager.updateCaptions(undoCaptions, true)
                    }
                    viewModel.selectVideo(undoVideo)
                    viewModel.notifyDurationChanges()
                }
                Unit
            }

            // Redo caption positions
            15 -> {
                val snapshot = item as EditorSnapshot
                val redoCaptions = snapshot.redoCaptionEffects
                // A null list and an empty list both count as nothing to redo and return false.
                // Caption-only updates pass false to updateCaptions, while the video branches pass
                // true.
                if (redoCaptions != null && redoCaptions.isNotEmpty()) {
                    viewModel.effectsManager.updateCaptions(redoCaptions, false)
                    true
                } else {
                    Log.w(TAG, "Cannot redo caption positions: no effects", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot redo caption positions: no effects")
                    }
                    false
                }
            }

            // Undo caption positions
            16 -> {
                val snapshot = item as EditorSnapshot
                val undoCaptions = snapshot.undoCaptionEffects
                // Uses the same null-or-empty test as branch 15, but returns Unit on both paths,
                // so callers cannot tell whether anything changed.
                if (undoCaptions != null && undoCaptions.isNotEmpty()) {
                    viewModel.effectsManager.updateCaptions(undoCaptions, false)
                } else {
                    Log.w(TAG, "Cannot undo captions positions: no effects", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot undo captions positions: no effects")
                    }
                }
                Unit
            }

            17 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(snapshot, true, ResultSupplier(17))
                Unit
            }

            18 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(
                    snapshot,
                    false,
                    TrimActionRunner(viewModel, snapshot, 5)
                )
                true
            }

            19 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(snapshot, true, ResultSupplier(17))
                Unit
            }

            // Undo and delete videos
            20 -> {
                val snapshot = item as EditorSnapshot
                val position = snapshot.playerPositionMs
                // Without a stored player position nothing is deleted or reselected, and the
                // branch still returns Unit.
                if (position == null) {
                    Log.w(TAG, "Cannot undo and delete videos: unknown position!", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot undo and delete videos: unknown position!")
                    }
                } else {
                    // Every video in redoVideos is removed at the stored position, with no
                    // transition. Afterwards the view is reset if the snapshot has no selected
                    // video; otherwise playback is paused through exportLive and that video is
                    // selected.
                    viewModel.deleteAllCaptions.delVideo(snapshot.redoVideos, position.toInt(), null, true)
                    val selectedVideo = snapshot.selectedVideo
                    if (selectedVideo == null) {
                        viewModel.resetViewState()
                    } else {
                        viewModel.exportLive(PreviewState.PAUSED, true)
                        viewModel.selectVideo(selectedVideo)
                    }
                    viewModel.notifyDurationChanges()
                    viewModel.refreshTimeline()
                }
                Unit
            }

            21 -> {
                val snapshot = item as EditorSnapshot
                viewModel.applySnapshot(snapshot, false, ResultSupplier(17))
                true
            }

            22 -> {
                val snapshot = item as EditorSnapshot
                // Branches 22 and 23 replace the playlist as a whole with the snapshot's
                // undoVideos or redoVideos list. They return Unit and true respectively.
                viewModel.updatePlaylist(snapshot.undoVideos)
                Unit
            }

            23 -> {
                val snapshot = item as EditorSnapshot
                viewModel.updatePlaylist(snapshot.redoVideos)
                true
            }

            // Redo deleted video
            24 -> {
                val snapshot = item as EditorSnapshot
                val selectedVideo = snapshot.selectedVideo
                val position = snapshot.playerPositionMs
                if (selectedVideo == null) {
                    Log.w(TAG, "Cannot redo deleted video: no video", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot redo deleted video: no video")
                    }
                } else {
                    val selectedId = selectedVideo.mediaId
                    // The transition removed along with the video is the first one in the current
                    // playlist whose left or right side has the video's mediaId. It stays null
                    // when there is no playlist, no transitions or no match.
                    val transitions = (viewModel.timelinePlaylistMediator.value as VideoPlaylist?)?.transitions
                    val transitionMatch = transitions?.firstOrNull {
                        it.leftVideoRecordId == selectedId || it.rightVideoRecordId == selectedId
                    }
                    if (position == null) {
                        Log.w(TAG, "Cannot redo deleted video: unknown position!", null)
                        if (LogConfig.instance != null) {
                            SdkLog.log(TAG, "Cannot redo deleted video: unknown position!")
                        }
                    } else {
                        viewModel.deleteAllCaptions.delVideo(listOf(selectedVideo), position.toInt(), transitionMatch, true)
                        viewModel.updateSelection(emptyList(), viewModel.videos)
                        viewModel.refreshTimeline()
                        viewModel.notifyDurationChanges()
                    }
                    // resetViewState runs whenever the video is known, even when the position was
                    // missing and nothing was deleted.
                    viewModel.resetViewState()
                }
                // Returns true only when both the video and the position were present, which is
                // exactly when delVideo ran.
                selectedVideo != null && position != null
            }

            // Undo deleted video
            25 -> {
                val snapshot = item as EditorSnapshot
                // Read before insertVideo, so updateSelection receives the video list as it was
                // before the insert.
                val previousVideos = viewModel.videos
                val selectedVideoIndex = snapshot.selectedVideoIndex
                val selectedVideo = snapshot.selectedVideo
                if (selectedVideoIndex != null && selectedVideo != null) {
                    // Puts the video back at its stored index. Then it restores the selection, the
                    // timeline, the captions if stored, and the duration, and finally pauses and
                    // selects the video. If the index or the video is null, only a warning is
                    // logged.
                    viewModel.deleteAllCaptions.insertVideo(selectedVideoIndex, listOf(selectedVideo))
                    viewModel.updateSelection(listOf(selectedVideo), previousVideos)
                    viewModel.refreshTimeline()
                    val undoCaptions = snapshot.undoCaptionEffects
                    if (undoCaptions != null) {
                        viewModel.effectsManager.updateCaptions(undoCaptions, true)
                    }
                    viewModel.notifyDurationChanges()
                    viewModel.exportLive(PreviewState.PAUSED, true)
                    viewModel.selectVideo(selectedVideo)
                } else {
                    Log.w(TAG, "Cannot undo deleted video: selectedVideoIndex or video unknown!", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot undo deleted video: selectedVideoIndex or video unknown!")
                    }
                }
                Unit
            }

            26 -> {
                item as EditorSnapshot
                VideoEffectsManager.setMode(viewModel.effectsManager, 3)
                viewModel.resetViewState()
                true
            }

            // Redo split video
            27 -> {
                val snapshot = item as EditorSnapshot
                // Needs selectedVideo, the stored index and the first undo and redo videos. If any
                // of them is missing, the branch logs and returns false without touching the video
                // list.
                if (snapshot.selectedVideo == null) {
                    Log.w(TAG, "Cannot redo splited video: unknown video", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot redo splited video: unknown video")
                    }
                    false
                } else {
                    val redoVideo = snapshot.redoVideos.firstOrNull()
                    val selectedVideoIndex = snapshot.selectedVideoIndex
                    val undoVideo = snapshot.undoVideos.firstOrNull()
                    if (selectedVideoIndex == null || redoVideo == null || undoVideo == null) {
                        Log.w(TAG, "Cannot redo splitted video: unknown index or videos!", null)
                        if (LogConfig.instance != null) {
                            SdkLog.log(TAG, "Cannot redo splitted video: unknown index or videos!")
                        }
                        false
                    } else {
                        // undoVideo is written back first, then redoVideo is inserted at
                        // selectedVideoIndex and selected. The player is refreshed before the
                        // duration and the timeline.
                        viewModel.deleteAllCaptions.updateVideo(undoVideo, true)
                        viewModel.deleteAllCaptions.insertVideo(selectedVideoIndex, listOf(redoVideo))
                        viewModel.selectVideo(redoVideo)
                        viewModel.refreshPlayer()
                        viewModel.notifyDurationChanges()
                        viewModel.refreshTimeline()
                        true
                    }
                }
            }

            // Undo split video
            else -> {
                // Handles actionType 28 and every other value outside 0 to 27.
                val snapshot = item as EditorSnapshot
                val selectedVideo = snapshot.selectedVideo
                val position = snapshot.playerPositionMs
                if (selectedVideo != null) {
                    val mgr = viewModel.deleteAllCaptions
                    val videos = mgr.shareManager.getVideos()
                    // Finds the video by mediaId in the share manager's current list; indexOfFirst
                    // gives -1 when it is absent. Example: a selected video at index 3 gives
                    // prevIndex 2, so the entry at 2 is deleted. At index 0, or when the video is
                    // not found, prevIndex is -1 or -2 and only the warning below is logged.
                    val index = videos.indexOfFirst { it.mediaId == selectedVideo.mediaId }
                    val prevIndex = index - 1
                    if (prevIndex < 0 && prevIndex < videos.size) {
                        Log.w(TAG, "Cannot undo splitted video: unknown index", null)
                        if (LogConfig.instance != null) {
                            SdkLog.log(TAG, "Cannot undo splitted video: unknown index")
                        }
                    } else if (position == null) {
                        Log.w(TAG, "Cannot undo splitted video: unknown position", null)
                        if (LogConfig.instance != null) {
                            SdkLog.log(TAG, "Cannot undo splitted video: unknown position")
                        }
                    } else {
                        // Deletes the entry just before the selected video with the flag false and
                        // writes selectedVideo back, also with false. Only then does it pause,
                        // select, and refresh the player, duration and timeline.
                        mgr.delVideo(
                            listOf(videos[prevIndex]),
                            position.toInt(),
                            null,
                            false
                        )
                        mgr.updateVideo(selectedVideo, false)
                        viewModel.exportLive(PreviewState.PAUSED, true)
                        viewModel.selectVideo(selectedVideo)
                        viewModel.refreshPlayer()
                        viewModel.notifyDurationChanges()
                        viewModel.refreshTimeline()
                    }
                } else {
                    Log.w(TAG, "Cannot undo splitted video: unknown video!", null)
                    if (LogConfig.instance != null) {
                        SdkLog.log(TAG, "Cannot undo splitted video: unknown video!")
                    }
                }
                Unit
            }
        }
    }

    companion object {
        /**
         * Tag used by every branch for its Logcat and SdkLog messages.
         */
        private const val TAG = "VEV2VM"
    }
}
