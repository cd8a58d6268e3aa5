/*
 * Restores the video editor's state after a dialog closes, choosing the cleanup by the integer
 * type given at construction. Type 0 leaves drawing mode and clears the drawn lines. Type 1 leaves
 * drawing mode, turns the pipette off and re-enables the actions panel. Type 2 refreshes the draw
 * sheet's undo/redo buttons and re-enables its value controls. Any other type marks the host's
 * dialog as no longer shown. Types 0 to 2 cast the fragment to EditorV2Fragment, so any other
 * fragment makes them throw ClassCastException.
 */
package app.videoeditor

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.databinding.EditorV2Binding
import dialoghost.DialogHostFragment
import dialoghost.setDialogShown
import java.util.Stack

class DialogDismissListener(val fragment: Fragment, val type: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        when (type) {
            0 -> {
                val editorFragment = fragment as EditorV2Fragment
                dialog.dismiss()
                val presenter = editorFragment.panelBinding
                // With no panel binding, the drawing cleanup is skipped and only the dialog is
                // dismissed.
                if (presenter != null) {
                    val binding = presenter.binding as EditorV2Binding
                    "handlePostDrawBottomSheetState".flag("VEV2Presenter")
                    presenter.setDrawingMode(false)
                    presenter.setDrawingOverlay(false)
                    binding.timelineEffectsBoardView.setGesturesEnabled(true)
                    "handleClearDrawingLines".flag("VEV2Presenter")
                    binding.drawingLayer.setDrawingEnabled(false)
                    binding.drawView.clear()
                    presenter.showDrawingControls(false, false)
                }
            }
            1 -> {
                val editorFragment = fragment as EditorV2Fragment
                dialog.dismiss()
                val presenter = editorFragment.panelBinding
                if (presenter != null) {
                    presenter.setDrawingMode(false)
                    presenter.setDrawingOverlay(false)
                    (presenter.binding as EditorV2Binding).timelineEffectsBoardView.setGesturesEnabled(true)
                }
                // This runs outside the null check, so the actions panel and observer cleanup
                // still happen when the panel binding is null.
                editorFragment.panelBinding?.setPipetteEnabled(false)
                editorFragment.binding.actionsPanel.setPanelEnabled(true)
                // Once the observer is removed, pipette state changes no longer reach the fragment
                // after the dialog is gone.
                editorFragment.viewModel.pipetteState.removeObserver(editorFragment.pipetteObserver)
            }
            2 -> {
                val editorFragment = fragment as EditorV2Fragment
                dialog.dismiss()
                val drawBottomSheet = editorFragment.getDrawSheet()
                if (drawBottomSheet != null) {
                    // A non-empty history collection enables its button: undone lines feed redo,
                    // drawn lines feed undo.
                    drawBottomSheet.updateRedoUndo(
                        !editorFragment.binding.drawView.history.undone.isEmpty(),
                        !editorFragment.binding.drawView.history.lines.isEmpty()
                    )
                    drawBottomSheet.setValuesEnabled(true)
                }
                editorFragment.panelBinding?.showDrawingControls(true, true)
            }
            else -> {
                (fragment as DialogHostFragment).setDialogShown(false)
                dialog.dismiss()
            }
        }
    }
}
