/*
 * Returns a coroutine block that collects the observer's view-model state into StateCollector(13,
 * observer).
 */
package app.videoeditor

import app.editor.state.StateCollector
import kotlinx.coroutines.CoroutineScope

internal fun PlayerStateObserver.collectPlayerState(): suspend CoroutineScope.() -> Unit = {
    val observer = this@collectPlayerState
    observer.viewModel.state.collect(StateCollector(13, observer))
}
