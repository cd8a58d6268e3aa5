/*
 * Applies the received EditorSnapshot to the view model with true, passing flag on through
 * ConditionalCloseAction.
 */
package app.videoeditor

import editor.effects.EditorSnapshot

class ViewModelFlagCallback(private val viewModel: EditorV2ViewModel, private val flag: Boolean) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        viewModel.applySnapshot(p1 as EditorSnapshot, true, ConditionalCloseAction(viewModel, flag))
        return Unit
    }
}
