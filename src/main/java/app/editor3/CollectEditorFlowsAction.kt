/*
 * Reroutes what feeds the editor items LiveData according to the action id. The mask list is first
 * removed as a source. Id 1001 then attaches a permanent observer to it, while 2001 and 2002
 * publish a selection state built from the awaited audio or video router value. Any other id only
 * detaches.
 */
package app.editor3

import editor.effects.VideoImportObserver
import app.editor.SelectionState

class CollectEditorFlowsAction(
    private val viewModel: EditorViewModel,
    private val actionId: Int
) {
    suspend operator fun invoke() {
        viewModel.maskEffectsViewModel.maskListLiveData.let { liveData ->
            // Detach the mask list before switching what feeds the editor items
            viewModel.editorItemsLiveData.removeSource(liveData)
            when (actionId) {
                1001 -> {
                    liveData.observeForever(VideoImportObserver(liveData, viewModel))
                }

                2001 -> {
                    // await suspends until the router's deferred value is ready, so the value is
                    // set only after that result exists.
                    viewModel.editorItemsLiveData.value = SelectionState(
                        viewModel.audioRouter.value.await(),
                        false
                    )
                }

                2002 -> {
                    viewModel.editorItemsLiveData.value = SelectionState(
                        viewModel.videoRouter.value.await(),
                        false
                    )
                }
            }
        }
    }
}
