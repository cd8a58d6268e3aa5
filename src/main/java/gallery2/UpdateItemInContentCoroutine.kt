/*
 * Replaces each item with the same source URI in the current Content and posts the result with
 * isAlbumChanged false; a non-Content result posts an empty list.
 */
package gallery2

import gallery.resources.GalleryResource
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.updateItemInContent(
    vm: GalleryViewModel2,
    item: GalleryResource
) {
    with(vm) {
        val newValue = (mutableResult.value as? Content)?.items?.map {
            if (it.sourceUri == item.sourceUri) item else it
        }.orEmpty()

        mutableResult.postValue(Content(false, newValue))
    }
}
