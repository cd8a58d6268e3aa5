/*
 * Runs as a suspend callback that adds a music track to the editor timeline and records the change
 * for editing and undo. It first asks the timeline manager for music effects for the track id, and
 * if none come back it posts the generic error and stops. Otherwise it picks a free timeline index
 * and adds the audio track there. Only when that add returns an effect does it push an edit action
 * and an undo/redo entry built around that effect.
 */
package app.videoeditor

import app.captions2.TimelineUtils
import editor.effects.EditorSnapshot
import editor.effects.UndoRedoAction
import app.media3.TrackData
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.CoroutineScope
import app.videoeditor.AddedMusicUndo
import app.videoeditor.AddedMusicRedo

class AddMusicEffectContinuation(private val owner: EditorV2ViewModel, private val trackId: Long, private val addToTimeline: Boolean, private val track: TrackData) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = owner
        val found = viewModel.videoTimelineManager.effectsFor(com.fenriro.sdk.core.effects.Effect2("Music", 2011), trackId, null, null)
        if (found == null) { viewModel.errorEvent.postValue(viewModel.genericErrorMessage); return }
        // The current effects are read before addAudioTrack runs, so the undo snapshot holds the
        // state without the new track. When addToTimeline is false no prior state is kept and the
        // snapshot gets null.
        val undo = if (addToTimeline) viewModel.effectsManager.effectsOf() else null
        val timelineManager = viewModel.videoTimelineManager
        // The free index is computed from the timeline returned for true, and the new track is
        // placed at that index.
        val freeIndex = TimelineUtils.findFreeTimelineIndex(timelineManager.effectsManager.timeline(true))
        val effect = viewModel.effectsManager.addAudioTrack(track, freeIndex, trackId, viewModel.undoFlag)
        if (effect != null) {
            viewModel.pushEditAction(EditAudioAction(isAdd = !addToTimeline, effect = effect as? EditorMusicEffect, options = viewModel.musicOptions), isUndo = false)
            viewModel.pushUndoRedo(UndoRedoAction(snapshot = EditorSnapshot(undo, effect), undoCommand = AddedMusicUndo(viewModel, addToTimeline), redoCommand = AddedMusicRedo(0, viewModel, effect)))
        }
    }
}
