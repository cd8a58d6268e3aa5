/*
 * Resets the view model's state each time the session state flow emits.
 */
package app.camera.ui

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.resetCoroutine(viewModel: CameraViewModel) {
    viewModel.sessionFlow.stateFlow.collect { viewModel.resetState() }
}
