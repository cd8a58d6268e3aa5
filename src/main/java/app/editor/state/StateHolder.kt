/*
 * Wraps a MutableStateFlow of EditorState and exposes it as a Flow, passing every value to
 * collectors. updateState decides whether a requested state replaces the current one.
 */
package app.editor.state

import app.status.EditorState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class StateHolder(
    private val stateFlow: MutableStateFlow<EditorState> = MutableStateFlow(EditorState.Idle)
) : Flow<EditorState> {
    val state: EditorState get() = stateFlow.value

    override suspend fun collect(collector: FlowCollector<EditorState>) {
        stateFlow.collect { collector.emit(it) }
    }

    fun updateState(newState: EditorState) {
        // From Done or Idle any state is taken; Running yields only to a higher priority; Pending
        // keeps itself.
        stateFlow.update { current ->
            when (current) {
                is EditorState.Done, EditorState.Idle -> newState
                is EditorState.Running -> if (newState.priority > current.priority) newState else current
                is EditorState.Pending -> current
            }
        }
    }
}
