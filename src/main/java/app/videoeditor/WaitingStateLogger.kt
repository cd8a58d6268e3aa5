package app.videoeditor

import app.welvefen.ViewState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds no state, so a single instance can collect any number of flows.
 */
object WaitingStateLogger : FlowCollector<ViewState> {
    override suspend fun emit(value: ViewState) {
        // The message is built but not written to any log
        val tag = "VEV2EditorFragment"
        val message = "Received waiting state = $value"
    }
}
