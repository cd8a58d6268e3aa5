package app.videoeditor

import editor.effects.EditorSnapshot

/**
 * Runs after the effects manager took an undo or redo snapshot (EditorV2ViewModel.applySnapshot):
 * the screen leaves the edited effect's panel and the effects list is read again. The kinds
 * (1 to 5) name the history steps that use it; all of them end the same way.
 */
class ViewModelCallback(val viewModel: EditorV2ViewModel, val kind: Int) : () -> Any?, (EditorSnapshot) -> Any? {

    override fun invoke(): Any? {
        viewModel.resetViewState()
        viewModel.effectsLive()
        return Unit
    }

    /**
     * As a history command: takes [snapshot] back (the undo kinds 0, 16 and 17, of an added drawing
     * or text) or forward (the redo kinds), then ends as above.
     */
    override fun invoke(snapshot: EditorSnapshot): Any? {
        viewModel.applySnapshot(snapshot, kind == 0 || kind == 16 || kind == 17, this)
        return Unit
    }
}
