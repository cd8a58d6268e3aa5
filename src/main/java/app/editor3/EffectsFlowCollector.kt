package app.editor3

import app.prirenix.PrireNixState
import app.prirenix.DownloadError
import app.prirenix.Progress
import app.prirenix.Success
import app.effects.error.ProcessState
import app.gallery.host.OnceValue
import app.answers.i
import app.answers.l
import kotlinx.coroutines.flow.FlowCollector

// Collecteur partagé : `kind` choisit le flux traité et l'action appliquée au view model.
internal class EffectsFlowCollector(
    private val viewModel: EditorViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {

    /**
     * One class serves several flows. Any kind other than 0, 1 or 2 falls to the PrireNixState
     * branch.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            // État du pipeline : publie la progression à FINISHED, puis met à jour
            // l'effet de la session courante à IDLE ou FINISHED.
            0 -> {
                // The cast throws on any other value, so kind must match the flow being collected.
                val state = value as ProcessState
                if (state == ProcessState.FINISHED) {
                    // Falls back to 0 when no progress value is set yet.
                    val prog = viewModel.progressValue.value ?: 0
                    viewModel.progress.l(prog)
                }
                if (state == ProcessState.IDLE || state == ProcessState.FINISHED) {
                    // Clearing sessionUuid stops a later IDLE or FINISHED from updating the same
                    // effect again. With no session, nothing is updated.
                    viewModel.sessionUuid?.let { viewModel.updateEffectTime(it) }
                    viewModel.sessionUuid = null
                }
            }
            // Liste d'effets : calcule la liste mise à jour et l'émet dans musicFlow.
            1 -> {
                val updated = viewModel.updateEffects(value as List<*>)
                viewModel.musicFlow.emit(updated)
            }
            2 -> {
                val tracks = value as List<*>
                // clearRequested is read at each emission, so the action carries its value at that
                // moment.
                viewModel.clearState.i(
                    ClearStateAction(
                        audioExtractTracksChanged = tracks,
                        oldState = viewModel.clearRequested,
                    )
                )
            }
            // PrireNixState : DownloadError / Success / Progress modifient l'état de chargement,
            // chaque état est ensuite réémis dans actionsFlow.
            else -> {
                val state = value as PrireNixState
                when (state) {
                    is DownloadError -> {
                        viewModel.resetAudioPlayer()
                        viewModel.musicEffect = null
                        viewModel.oneShotEvents.l(OnceValue(Unit))
                        viewModel.isLoading.i(true)
                    }
                    is Success -> {
                        viewModel.applyAutoCutMusic(state.trackId, state.file)
                        viewModel.isLoading.i(true)
                    }
                    is Progress -> {
                        viewModel.isLoading.i(false)
                    }
                    else -> {}
                }
                // Every state is re-emitted, including ones the inner when ignores.
                viewModel.actionsFlow.emit(state)
            }
        }
    }

    // One value's step under the names its compiled continuations (ContinuationResult for the
    // tracks list, ProcessContinuation for a download state) re-enter it.
    suspend fun updateEffects(value: Any?) = emit(value)

    suspend fun handleAction(value: Any?) = emit(value)
}
