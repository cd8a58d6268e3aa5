/*
 * Applies flow values to the template editor view model, with byEmitCalls choosing how each value
 * is read. Branch 0 takes a loading progress number, branch 1 a PlaybackMode, and every other
 * value a TemplateEditorEffectsState. uiState and progressState change through update, which can
 * rerun its lambda when another write gets in first.
 */
package template.editor

import app.editor.PlaybackMode
import editor.effects.TemplateEditorEffectsState
import effect.timeline.Effects
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import template.editor.TemplateVisualStack

class StateEmitter(
    val viewModel: TemplateEditorViewModel,
    val byEmitCalls: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (byEmitCalls) {
            0 -> {
                // Converting through Number accepts Int or Long; for example, 42 is formatted into
                // the loading string resource.
                val uiState = (value as Number).toInt()
                viewModel.uiState.update { currentState ->
                    val loadingData = currentState.loadingData?.let {
                        LoadingData(it.mediaPair, viewModel.resources.getString(2131951674, uiState))
                    }

                    // Each progress tick clears error; when loadingData is null it stays null and
                    // no text is built.
                    currentState.copy(
                        loadingData = loadingData,
                        error = false,
                    )
                }
            }

            1 -> {
                val emittedState = value as PlaybackMode

                // Only PLAYING sets play to true; every other mode sets it to false.
                viewModel.uiState.update { currentState ->
                    currentState.copy(
                        play = emittedState == PlaybackMode.PLAYING,
                    )
                }
            }

            else -> {
                val effectsState = value as TemplateEditorEffectsState

                // Debug message; it is built but not printed.
                val message = "Handle effects state = $effectsState"

                // Session state is stored first; visual and music effects are skipped when
                // playerControl is null, and the progress state is rebuilt from the current
                // position.
                viewModel.sessionState.effectsState = effectsState

                viewModel.playerControl?.setEffects(
                    Effects(TemplateVisualStack.toStack(effectsState.visual), 2),
                )

                viewModel.playerControl?.setMusicEffects(effectsState.music)

                viewModel.progressState.update {
                    ProgressState(viewModel.position, effectsState.objects)
                }
            }
        }
    }
}
