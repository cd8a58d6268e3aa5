package app.videoeditor

import android.view.View

/**
 * The music adjusting screen's buttons: kind 0 discards the adjustment, any other kind keeps it and leaves: the song,
 * added off the timeline (attachToTimeline false), is then applied to it, where its chip shows, and its add step's redo
 * puts it back so.
 */
class AdjustAudioClickListener(private val fragment: AdjustAudioFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) fragment.discardAdjustedChanges() else {
            val manager = fragment.viewModel.effectsManager
            manager.musicEffects.firstOrNull { it.uuid == fragment.viewModel.durationState.value?.effect?.uuid }?.copy(attachToTimeline = true)?.let { kept ->
                manager.updateEffect(kept, select = false)
                // The song's add step (on top while it is adjusted) redoes the song as kept, with its cut.
                val steps = fragment.viewModel.undoRedoManager.undoStack
                steps.lastOrNull()?.takeIf { it.snapshot.redoEffect?.uuid == kept.uuid }?.let { steps[steps.lastIndex] = it.copy(snapshot = it.snapshot.copy(redoEffect = kept)) }
            }
            fragment.popBackStack()
        }
    }
}
