/*
 * Loads the view model's effects on the background dispatcher and, back on the caller's context,
 * publishes them to effectList, either as loaded or through prepareEffects.
 */
package app.editor3

import app.editor.prepareEffects
import app.effects.model.TextEffect
import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext

suspend fun loadEffectList(viewModel: EditorViewModel, params: TextEffect?) {
    val disp = DispatcherHolder.dispatchers.background
    val effects = withContext(disp) {
        loadEffects(viewModel)
    }

    val params1 = params?.appearanceParams
    // Only flags of exactly 0 skip preparation; a null effect or null appearance params falls
    // through to prepareEffects.
    if (params1 != null && params1.flags == 0L) {
        viewModel.effectList.setValue(effects)
        return
    }
    viewModel.effectList.setValue(
        prepareEffects(
            effects
        )
    )
}
