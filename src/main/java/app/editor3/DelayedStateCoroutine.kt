package app.editor3

import kotlinx.coroutines.delay

/**
 * Reports failure 100 ms after starting. Cancelling this coroutine during the delay prevents the
 * failed state.
 */
private suspend fun EditorViewModel.delayedState() {
    delay(100)
    effectState.value = EffectState.failed
}
