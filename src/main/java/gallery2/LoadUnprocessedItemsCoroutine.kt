/*
 * Finds items in the current Content that have no validation result yet and, if there are any,
 * launches a separate coroutine to refresh them through the view model.
 */
package gallery2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.loadUnprocessedItems(
    vm: GalleryViewModel2,
    indexes: IntRange?
) {
    with(vm) {
        val currentItems = (mutableResult.value as? Content)?.items.orEmpty()

        val itemsToValidate =
            if (indexes?.endInclusive != null && currentItems.size > indexes.endInclusive) {
                currentItems
                    .slice(indexes)
                    .filter { it.validationResult == null }
            } else {
                currentItems
                    .asSequence()
                    .filter { it.validationResult == null }
                    .take(pageSize)
                    .toList()
            }

        // Dispatch validation in Gallery
        if (itemsToValidate.isNotEmpty()) {
            launch {
                refreshResources(itemsToValidate)
            }
        }
    }
}
