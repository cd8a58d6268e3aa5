package app.prirenix.editor

import coroutinesupport.dispatcherProvider
import kotlinx.coroutines.withContext

class EditorStateLoader(
    val viewModel: TimelineEditorViewModel,
) {
    suspend fun load() {
        // EffectsRestoreTask runs on the background dispatcher, and load() suspends until it
        // finishes.
        withContext(dispatcherProvider.background, EffectsRestoreTask(viewModel))
    }
}
