package app.photoeditor

import kotlinx.coroutines.flow.combine

internal class FilterRefreshCoroutine(
    private val viewModel: PhotoEditorViewModel
) {
    suspend operator fun invoke() {
        val retouchItemsState = viewModel.retouchItemsState
        val retouches = viewModel.photoEditorRepository.retouches
        val state = viewModel.playerManager.ready
        val currentSelection = viewModel.photoEditorRepository.pendingRetouch

        val collector = ViewModelCollector(viewModel, 4)

        // Rebuilds the list whenever any of the four flows emits. Nothing is produced until each
        // flow has emitted once.
        combine(
            retouchItemsState, retouches, state, currentSelection,
            SelectionMapper(viewModel)::map
        ).collect(collector)
    }
}
