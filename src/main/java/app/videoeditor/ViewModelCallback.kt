package app.videoeditor

/**
 * Runs after the effects manager took an undo or redo snapshot (EditorV2ViewModel.applySnapshot):
 * the screen leaves the edited effect's panel and the effects list is read again. The kinds
 * (1 to 5) name the history steps that use it; all of them end the same way.
 */
class ViewModelCallback(val viewModel: EditorV2ViewModel, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        viewModel.resetViewState()
        viewModel.effectsLive()
        return Unit
    }
}
