package app.photoeditor

import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import kotlinx.coroutines.flow.MutableStateFlow

internal class ItemsLoader(
    private val scope: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>>,
    private val source: suspend () -> List<PhotoEditorActionEffect>
) {
    suspend operator fun invoke() {
        // Replaces the whole list. Every item starts unavailable, and availability follows
        // readiness later.
        scope.value = source().map {
            ListUiData(
                data = it,
                available = false
            )
        }
    }
}
