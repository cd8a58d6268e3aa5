/*
 * Keeps the retouch list in the view model current: any change to the item list, applied
 * retouches, player readiness or pending retouch reruns SelectionMapper.map over the latest values
 * of all four.
 */
package app.photoeditor

import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class FilterRefreshCoroutine(
    private val viewModel: PhotoEditorViewModel
) {
    suspend operator fun invoke() {
        val retouchItemsState = viewModel.retouchItemsState
        val retouches = viewModel.photoEditorRepository.retouches
        val state = viewModel.playerManager.ready
        val currentSelection = viewModel.photoEditorRepository.pendingRetouch

        // Each rebuilt list is what the retouch list shows.
        val collector = FlowCollector<List<ListUiData<PhotoEditorActionEffect>>> { viewModel.retouchItems.value = it }

        // One SelectionMapper serves every emission, and combine emits nothing until each of the
        // four flows has a value.
        combine(
            retouchItemsState, retouches, state, currentSelection,
            SelectionMapper(viewModel)::map
        ).collect(collector)
    }
}
