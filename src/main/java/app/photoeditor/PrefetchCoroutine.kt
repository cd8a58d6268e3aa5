package app.photoeditor

import app.editor.state.StateCollector

// Collecting the flow never completes; it ends only when the coroutine is cancelled.
suspend fun PhotoEditorViewModel.runPrefetch(map: Map<*, *>) {
    // Each emitted action is handed to a StateCollector built from map.
    actionFlow.collect(StateCollector(19, map))
}
