package app.videoeditor

import androidx.lifecycle.viewModelScope
import app.gallery.host.ActionItem

/**
 * The V2 editor's clicks and state observers, chosen by [kind]: 0 the selected clip's actions (the trimmer panel's
 * list), 1, 2 and 18 an options list's item (its action goes to the view model), 8 a colour of the text's colours list
 * (the typed text's colour), 17 the text's colours (the colours list shows them), 3 play/pause, 4 the pipette's colour for the draw
 * sheet, 5 back (as the Back key: the activity's Back reaches the editor's BackPressHandler kind 6), 7 the effects list's back (to the tool row, nothing selected), 11 the preview screen, 12 undo, 13 redo, 16 the
 * player's playing flag (the play icon), 19 whether undo and redo can run, 29 the voice
 * recording flag (the record icon), 10 the voice-over's record button: a take starts at the playhead
 * (captions2.DispatchLambda kind 0) and the next tap stops it, the take going into the session as an undoable step;
 * 24 the selected clip, whose range on the timeline shows its trim handles; 9 the text field's Done, whose text is
 * placed (EditorV2ViewModel.doneText).
 */
class EditorCallback(private val fragment: EditorV2Fragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> viewModel.onClipAction(value as ActionItem)
            1, 2, 18 -> viewModel.onAction(value as ActionItem)
            8 -> viewModel.effectsManager.textEffectRepository.run {
                selectColor(value as Int)
                updateStyle()
            }
            3 -> viewModel.onPlayButtonPressed()
            4 -> fragment.getDrawSheet()?.setPipetteColor(value as Int, true)
            5 -> fragment.requireActivity().onBackPressed()
            7 -> viewModel.resetViewState()
            9 -> viewModel.doneText(fragment.binding.editTextView)
            10 -> with(viewModel.voiceRecorderHelper) {
                if (currentRecording == null) {
                    app.captions2.DispatchLambda(this, viewModel.viewModelScope, viewModel.loadingState, UndoRedoAction(viewModel, 5), 0)()
                } else {
                    stopRecording(viewModel.viewModelScope, viewModel.loadingState) { UndoRedoAction(viewModel, 5)(it) }
                }
            }
            11 -> EditorClickCallback(fragment, 3).invoke(null, null)
            12 -> viewModel.undo()
            13 -> viewModel.redo()
            16 -> EditorEventHandler(fragment, 0).invoke(value)
            17 -> fragment.tenthAdapter.submitList(value as List<Any>?)
            19 -> {
                val (canUndo, canRedo) = value as Pair<*, *>
                fragment.binding.undoViewContainer.isEnabled = canUndo == true
                fragment.binding.redoViewContainer.isEnabled = canRedo == true
            }
            24 -> fragment.binding.timelineView.binding.videoContainer.setSelectedRange(value as app.track.VideoRecordRange?)
            29 -> EditorEventHandler(fragment, 12).invoke(value)
        }
    }
}
