/*
 * Builds a two-stage combined stream whose final value the kind 2 collector reads as a track list.
 * Each stage drops repeats of an equal result and runs its upstream work on the IO dispatcher.
 */
package app.editor3

import androidx.lifecycle.asFlow
import app.garnerex.GarneRexActionHandler
import app.captions.CaptionsStateLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

// Combine musicFlow et actionsFlow, puis l'état de sélection, et transmet le résultat
// au collecteur de type 2.
internal class EffectsCombineCollector(private val viewModel: EditorViewModel) {
    suspend fun start() {
        // combine emits nothing until each of its sources has emitted at least once.
        viewModel.musicFlow
            .combine(viewModel.actionsFlow, CaptionsStateLambda(viewModel))
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .combine(viewModel.selectionFlow.asFlow(), GarneRexActionHandler(viewModel))
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .collect(EffectsFlowCollector(viewModel, kind = 2))
    }
}
