/*
 * Runs LoadEffectsLambda for the view model on the IO dispatcher and suspends until it returns.
 */
package app.di8

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.prepareTimeline(viewModel: EffectEditorViewModel) {
    withContext(Dispatchers.IO) {
        LoadEffectsLambda(viewModel)()
    }
}
