/*
 * Merges list items with the applied set. An applied effect with the same id replaces the item's
 * own data, and failing that the Retouch/Auto item gets an averaged value. Every item takes
 * readiness as its availability and is checked when it matches the pending retouch.
 */
package app.photoeditor

import app.di.ListUiData
import app.di.PhotoEditorActionEffect

internal class SelectionMapper(private val viewModel: PhotoEditorViewModel) {
    suspend fun map(
        items: List<ListUiData<PhotoEditorActionEffect>>,
        selected: Set<PhotoEditorActionEffect>,
        ready: Boolean,
        currentSelection: PhotoEditorActionEffect?
    ): List<ListUiData<PhotoEditorActionEffect>> = items.map { uiData ->
        val udata = selected.firstOrNull { it.effectId == uiData.data.effectId }
        ListUiData(
            data = udata ?: if (uiData.data.effectId == "Retouch/Auto") {
                uiData.data.copy(
                    currentValue = PhotoEditorViewModel.computeAverage(items, selected)
                )
            } else {
                uiData.data
            },
            available = ready,
            checked = uiData.data.effectId == currentSelection?.effectId,
            effectApplied = selected.any { it.effectId == uiData.data.effectId }
        )
    }
}
