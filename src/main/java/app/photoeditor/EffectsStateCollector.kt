package app.photoeditor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Collects and combines UI-related state flows for adjustments and filters.
 *
 * Combines:
 *  - [PhotoEditorViewModel.adjustItemsState]
 *  - [PhotoEditorRepository.filters]
 *  - [PhotoEditorRepository.pendingEffect]
 *  - [PhotoEditorRepository.effects]
 *
 * Passes each combined [UpdateAdjustFiltersState] to [PhotoEditorViewModel.updateEffects].
 */
class EffectsStateCollector(
    private val owner: PhotoEditorViewModel
) {
    /**
     * Observes adjustments and filters until the flows complete,
     * producing a combined [UpdateAdjustFiltersState] for each change.
     */
    suspend fun CoroutineScope.collectEffects() {
        val v = owner
        // Nothing reaches updateEffects until both adjustments and filters have emitted once.
        // After that, a change in either sends both latest values together.
        combine(
            /**
             * Adjustment items.
             */
            v.adjustItemsState,

            /**
             * Available filters.
             */
            v.photoEditorRepository.filters,

            /**
             * The adjustment picked, whose row is checked.
             */
            v.photoEditorRepository.pendingEffect,

            /**
             * The applied effects, whose rows are marked.
             */
            v.photoEditorRepository.effects,
        ) { adjustItems, filters, _, _ ->
            UpdateAdjustFiltersState(
                adjustItems = adjustItems,
                filters = filters,
            )
        }
            /**
             * Pushes the processed state to the ViewModel for UI consumption.
             */
            .collect { owner.updateEffects(it) }
    }
}
