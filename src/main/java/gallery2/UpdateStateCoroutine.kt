/*
 * Loads the albums into selection, shows the first album when none is shown, and in template mode
 * seeds an empty pick list with one placeholder per slot before republishing it.
 */
package gallery2

import app.effects.media.GalleryMode
import gallery.resources.Album
import gallery2.GalleryViewModel.Companion.createTemplatePlaceholder
import gallery2.GalleryViewModel.Companion.wrapWithIndex
import util.replaceContents

internal suspend fun GalleryViewModel.updateState(items: List<Album>) {
    // This is the same list object as mediaItems, so placeholders added here become picks.
    val tmpSelected = mediaItems
    selection.replaceContents(items)

    selectedItemView.value = selectedItemView.value ?: items.first()
    if (mode == GalleryMode.TEMPLATE && templatePlaceholderIds.isNotEmpty()) {
        if (tmpSelected.isEmpty()) {
            templatePlaceholderIds.mapIndexed { index, mediaId ->
                createTemplatePlaceholder(mediaId, index)
            }.let {
                tmpSelected.addAll(it)
            }
        }
        selectedItemsData.postValue(tmpSelected.wrapWithIndex())
    }
}
