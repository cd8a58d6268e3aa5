package app.editor3

// Collects the events flow; collection never completes
suspend fun EditorViewModel.runOnDispatcher() {
    // Launch this in its own coroutine, since it suspends until the scope is cancelled.
    eventBus.events.collect(EditorEventCollector(this, 3))
}
