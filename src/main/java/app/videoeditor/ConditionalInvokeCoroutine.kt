/*
 * Applies an undo/redo snapshot when one is given and runs afterRevert only if setUndoRedoSnapshot
 * returns true; a null snapshot returns at once.
 */
package app.videoeditor

import editor.effects.EditorSnapshot

suspend fun conditionalInvoke(
    viewModel: EditorV2ViewModel, removeEffect: EditorSnapshot?, actionNeedToRevert: Boolean,
    afterRevert: () -> Unit,
) {
    val snapshot = removeEffect ?: return
    when (viewModel.effectsManager.setUndoRedoSnapshot(snapshot, actionNeedToRevert)) {
        true -> afterRevert.invoke()
        false -> Unit
    }
}
