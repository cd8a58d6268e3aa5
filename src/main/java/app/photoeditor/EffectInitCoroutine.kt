/*
 * Feeds an owner flag through a StateCollector: each time the event flow, player readiness or the
 * effect list changes, it passes true if an event is present and false if none is.
 */
package app.photoeditor

import androidx.lifecycle.MutableLiveData
import app.editor.state.StateCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

internal class EffectInitCoroutine(
    private val scope: MutableStateFlow<VMEvent?>,
    private val viewModel: PhotoEditorViewModel,
    private val owner: MutableLiveData<Boolean>
) {
    suspend operator fun invoke() {
        val ready = viewModel.playerManager.ready
        val effects = viewModel.photoEditorRepository.effects

        val collector = StateCollector(20, owner)

        combine(scope, ready, effects) { aTrue, _, _ -> aTrue != null }
            .collect(collector)
    }
}
