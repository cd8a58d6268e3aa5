package actions

import app.editor.EditorStateKind
import app.editor3.EditorViewModel

/**
 * The editor's step once the player has its new effects (ApplyEffectsCoroutine). Kind 3 ends the
 * loading state that ResetStateAfterDelay showed: the pending load job stops and the loading
 * indicator goes off.
 */
class UpdateEffectsAction(private val kind: Int, private val owner: EditorViewModel) : () -> Unit {

    override fun invoke() {
        when (kind) {
            3 -> {
                owner.loadJob?.cancel()
                owner.loadJob = null
                owner.lazyEditorState.value = EditorStateKind.PAUSED
            }
        }
    }
}
