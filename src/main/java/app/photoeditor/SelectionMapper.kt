package app.photoeditor

import app.di.ListUiData
import app.di.PhotoEditorActionEffect

internal class SelectionMapper(private val viewModel: PhotoEditorViewModel) {
    suspend fun map(
        items: List<ListUiData>,
        selected: Set<PhotoEditorActionEffect>,
        ready: Boolean,
        currentSelection: PhotoEditorActionEffect?
    ): List<ListUiData> = items.map { uiData ->
        val udata = selected.firstOrNull { it.effectId == uiData.data.effectId }
        ListUiData(
            data = udata ?: if (uiData.data.effectId == "Retouch/Auto") {
                uiData.data.copy(
                    currentValue = viewModel.computeAverage(items, selected)
                )
            } else {
                uiData.data
            },
            visible = ready,
            isSelected = uiData.data.effectId == currentSelection?.effectId,
            hasValue = selected.any { it.effectId == uiData.data.effectId }
        )
    }
}
