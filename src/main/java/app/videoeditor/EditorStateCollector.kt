/*
 * Feeds each event of the fragment's view model eventFlow to a StateCollector, suspending while it
 * collects.
 */
package app.videoeditor

import app.editor.state.StateCollector
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectEditorState(fragment: EditorFragment) {
    fragment.viewModel.eventFlow.collect(StateCollector(10,fragment) )
}
