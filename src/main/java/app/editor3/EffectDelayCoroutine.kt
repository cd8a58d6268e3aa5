package app.editor3

import kotlinx.coroutines.delay
import editor.effects.IdleState

suspend fun effectDelay(viewModel: EditorViewModel) {
    with(viewModel) {
        // overlayState becomes IdleState after 200 ms. Cancelling during the delay leaves the
        // state as it was.
        delay(200)
        val mutableStateFlow = overlayState
        val value = IdleState
        mutableStateFlow.value = value
    }
}

/** The launch block that runs [effectDelay] on [viewModel]; the continuation slot is unused. */
class EffectDelayCoroutine(
    private val viewModel: EditorViewModel,
    continuation: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = effectDelay(viewModel)
}
