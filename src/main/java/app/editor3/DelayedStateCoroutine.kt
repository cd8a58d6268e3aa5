/*
 * Waits 100 ms and then sets the editor's effect state to failed; the class wraps that step as a
 * suspend function taking a coroutine scope.
 */
package app.editor3

import kotlinx.coroutines.delay

private suspend fun EditorViewModel.delayedState() {
    delay(100)
    effectState.value = EffectState.failed
}

/**
 * The restore job of startEditorJobCoroutine: runs [delayedState].
 */
internal class DelayedStateCoroutine(
    private val viewModel: EditorViewModel,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = viewModel.delayedState()
}
