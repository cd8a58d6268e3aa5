package app.editor3

import kotlinx.coroutines.CoroutineScope

/**
 * Sends one screen event off the main thread: runs the event's function, which does the sending.
 */
internal class EventEmitTask(
    private val viewModel: EditorViewModel,
    private val event: () -> Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.isEventsEnabled) event()
    }
}
