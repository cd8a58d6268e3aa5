/*
 * Applies an EditorSnapshot to the owning view model, chosen by kind. Kinds 0, 2 and 4 pass true
 * with an EditorActionSupplier of that kind and return Unit. Kinds 1 and 3 pass false and return
 * true. A non-snapshot argument throws ClassCastException.
 */
package app.videoeditor

import app.actions.ItemActionCallback
import editor.effects.EditorSnapshot

class StateHandler(val owner: EditorV2ViewModel, val kind: Int) : (Any?) -> Any {
    override fun invoke(snapshot: Any?): Any = when (kind) {
        0 -> {
            owner.applySnapshot(snapshot as EditorSnapshot, true, EditorActionSupplier(owner, 0))
            Unit
        }
        1 -> {
            owner.applySnapshot(snapshot as EditorSnapshot, false, EditorActionSupplier(owner, 1))
            true
        }
        2 -> {
            owner.applySnapshot(snapshot as EditorSnapshot, true, EditorActionSupplier(owner, 2))
            Unit
        }
        3 -> {
            owner.applySnapshot(snapshot as EditorSnapshot, false, EditorActionSupplier(owner, 3))
            true
        }
        4 -> {
            owner.applySnapshot(snapshot as EditorSnapshot, true, EditorActionSupplier(owner, 4))
            Unit
        }
        else -> {
            val editorSnapshot = snapshot as EditorSnapshot
            owner.applySnapshot(editorSnapshot, false, ItemActionCallback(owner, editorSnapshot, 4))
            true
        }
    }
}
