package panels

import android.view.View
import app.databinding.EditorV2Binding
import io.ion.app.R
import transition.TransitionData

/**
 * Shows the V2 editor's panels on its screen ([binding]): which tool list is open, the drawing
 * layers and the pipette, the play button's state, and whether the controls take input.
 */
class EditorPanelController(val binding: EditorV2Binding) {

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPlaying(playing: Boolean) {
        binding.playButton.isActivated = playing
        binding.playButton.setImageResource(if (playing) R.drawable.editor_v2_pause else R.drawable.editor_v2_play)
    }

    /** Closes every tool list and drawing layer: the screen shows the preview and the timeline. */
    fun resetPanels() {
        with(binding) {
            // The text's colour and typeface buttons go off, which closes their rows.
            textActionsView.resetSelection()
            listOf(
                effectsRecyclerView, effectTypesRecyclerView, audioActionsRecyclerView, captionsRecyclerView,
                drawEffectsRecyclerView, pixelationRecyclerView, stickersRecyclerView, textEffectsRecyclerView,
                textTypefacesRecyclerView, trimmerActionsRecyclerView, transitionsRecyclerView,
                voiceActionsRecyclerView, effectsBack, doneText
            ).forEach { show(it, false) }
        }
        setDrawingMode(false)
        setDrawingOverlay(false)
        setPipetteEnabled(false)
    }

    fun setControlsEnabled(enabled: Boolean) {
        with(binding) {
            listOf(playButton, previewButton, voiceRecordButton, panel.primary, panel.secondary)
                .forEach { it.isEnabled = enabled }
        }
    }

    fun setEnabled(enabled: Boolean) = setControlsEnabled(enabled)

    /** Shows the panel's controls as usable or not (the captions sheet turns them off as it hands over). */
    fun setShown(shown: Boolean) = setEnabled(shown)

    /** While the editor processes its effects, the controls take no input. */
    fun setProcessing(processing: Boolean) = setControlsEnabled(!processing)

    fun setCaptionsMode(captions: Boolean) = show(binding.captionsRecyclerView, captions)

    fun setVolumeMode(volume: Boolean) = show(binding.audioActionsRecyclerView, !volume)

    fun setAudioEditMode(editing: Boolean) = show(binding.audioActionsRecyclerView, editing)

    fun setVolumeEditEnabled(enabled: Boolean) = setVolumeMode(enabled)

    /** The effects panel is the effects sheet, a dialog of its own: the screen's panels stay as its state shows them. */
    fun setEffectsPanelShown(shown: Boolean) = Unit

    /** The effect types list, with the back button that leaves it. */
    fun showEffectTypes(replace: Boolean) {
        show(binding.effectTypesRecyclerView, true)
        show(binding.effectsBack, !replace)
    }

    fun setTransitionSelected(transition: TransitionData, selected: Boolean) {
        binding.transitionsRecyclerView.isActivated = selected
    }

    fun applyTransition(transition: TransitionData, apply: Boolean) = setTransitionSelected(transition, apply)

    fun refresh() = binding.timelineView.invalidate()

    /** The draw mode starts from the preview alone. */
    fun prepareDrawMode() = resetPanels()

    fun setDrawMode(drawing: Boolean, showControls: Boolean) {
        setDrawingMode(drawing)
        showDrawingControls(drawing, showControls)
    }

    fun setDrawingMode(drawing: Boolean) = show(binding.drawView, drawing)

    fun setDrawingOverlay(visible: Boolean) = show(binding.drawingLayer, visible)

    fun setPipetteEnabled(enabled: Boolean) = show(binding.pipetteView, enabled)

    fun showDrawSheet(show: Boolean, replace: Boolean) = show(binding.drawEffectsRecyclerView, show)

    fun showDrawingControls(show: Boolean, confirm: Boolean) {
        show(binding.drawEffectsRecyclerView, show)
        show(binding.doneText, show && confirm)
    }

    fun setDrawEditing(editing: Boolean, showControls: Boolean) {
        setDrawingMode(editing)
        showDrawingControls(showControls, editing)
    }

    /** Once a drawing became an effect, the drawing layer closes. */
    fun onDrawEffectAdded(added: Boolean) {
        if (added) setDrawingMode(false)
    }

    fun onDrawCancel(keepDrawing: Boolean) {
        setDrawingMode(keepDrawing)
        setDrawingOverlay(false)
        setPipetteEnabled(false)
    }

    fun finishDrawing(closeDrawing: Boolean, hideControls: Boolean) {
        if (closeDrawing) setDrawingMode(false)
        if (hideControls) showDrawingControls(false, false)
    }

    /** The drawing's parameters changed: the draw view redraws with them. */
    fun refreshParams(redraw: Boolean, fromPipette: Boolean) {
        if (redraw) binding.drawView.invalidate()
        if (fromPipette) setPipetteEnabled(false)
    }

    /** After the pipette closed: the controls take input again, and the drawing layer shows while the draw sheet is open. */
    fun updateState(controlsEnabled: Boolean, drawSheetShown: Boolean) {
        setControlsEnabled(controlsEnabled)
        setDrawingOverlay(drawSheetShown)
    }
}
