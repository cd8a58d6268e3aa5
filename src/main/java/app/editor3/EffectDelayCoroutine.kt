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
