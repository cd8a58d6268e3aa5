package app.videoeditor

import editor.effects.EditorSnapshot

/**
 * History commands of an added sticker: kinds 0 and 2 take the snapshot back (a replaced GIF, an
 * added sticker), kinds 1 and 3 forward again; then the screen leaves the edited effect's panel.
 */
class EditorEffectCallbacks(private val viewModel: EditorV2ViewModel, private val kind: Int) : (EditorSnapshot) -> Any? {
    override fun invoke(snapshot: EditorSnapshot): Any? {
        viewModel.applySnapshot(snapshot, kind == 0 || kind == 2, ViewModelCallback(viewModel, kind))
        return Unit
    }
}
