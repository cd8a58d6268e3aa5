package app.prirenix.editor

import app.editor.TimelineBaseViewModel
import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext

class EditorStateLoader(
    val viewModel: TimelineBaseViewModel,
) {
    suspend fun load() {
        // The blur editor's effects are restored on the background dispatcher, and load()
        // suspends until it finishes.
        withContext(DispatcherHolder.dispatchers.background) { (viewModel as BlurEditorViewModel).loadEffects() }
    }
}
