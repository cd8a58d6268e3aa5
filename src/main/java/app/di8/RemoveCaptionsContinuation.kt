/*
 * Removes selected effects that are also excluded, then finishes the removal on the main
 * dispatcher.
 */
package app.di8

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.removeCaptions(viewModel: EffectEditorViewModel, onFinished: () -> Unit) {
    val effectsToRemove = viewModel.getSelectedEffects().intersect(viewModel.excludedEffects)
    effectsToRemove.forEach { viewModel.removeEffect(it) }
    withContext(Dispatchers.Main) {
        viewModel.finishCaptionsRemoval()
    }
    // This runs only after finishCaptionsRemoval completes, and on the caller's context rather
    // than Main.
    onFinished()
}
