/*
 * Hands its text effect to the view model's effects manager through setEffect when load is called.
 */
package app.videoeditor

import app.effects.model.TextEffect
import kotlinx.coroutines.CoroutineScope

class ScopedAudioLoader(
    private val viewModel: EditorV2ViewModel,
    private val request: TextEffect
) {
    suspend fun load(scope: CoroutineScope) {
        val em = viewModel.effectsManager
        em.setEffect(request)
    }
}
