package app.editor3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The load job of restoreSession: when restoring takes longer than a moment, the editor shows it is
 * loading. restoreSession cancels the job once the draft is restored.
 */
internal class SessionRestoreTask(
    private val viewModel: EditorViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300)
        viewModel.effectState.value = EffectState.loading
    }
}
