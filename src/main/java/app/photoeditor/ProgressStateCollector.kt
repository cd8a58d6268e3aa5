package app.photoeditor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Collects and combines "all items" state with progress (slider value) state.
 *
 * Combines:
 *  - [PhotoEditorViewModel.allItemsState]
 *  - [PhotoEditorRepository.adjustments]
 *
 * Passes each combined [UpdateProgressState] to [PhotoEditorViewModel.updateProgress].
 */
class ProgressStateCollector(
    private val owner: PhotoEditorViewModel
) {
    /**
     * Observes adjustment values and items state until the flows complete,
     * producing a combined [UpdateProgressState] for each change.
     */
    suspend fun CoroutineScope.collectProgress() {
        val v = owner
        // No progress update is sent until both the items list and the adjustment values have
        // emitted once. After that, each change in either sends both latest values as one state.
        combine(
            /**
             * Emits the list of adjustment items.
             */
            v.allItemsState,

            /**
             * Emits the adjustment values.
             */
            v.photoEditorRepository.adjustments,

        ) { allItems, adjustProgress ->
            UpdateProgressState(
                items = allItems,
                progress = adjustProgress,
            )
        }
            /**
             * Pushes the combined state to the ViewModel handler.
             */
            .collect { owner.updateProgress(it) }
    }
}
