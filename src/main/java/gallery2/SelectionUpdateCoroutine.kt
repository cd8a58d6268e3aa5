/*
 * Recomputes selection flags on the view model's dispatcher. Unless both the resource list and the
 * album are unchanged, it stores the new list, merges it into the view model's resources, and then
 * refilters and revalidates for the album. In template mode it also chooses which result item to
 * focus from how many are already selected. The album is recorded last, so the early-return check
 * compares against the album from the previous call.
 */
package gallery2

import app.effects.media.GalleryMode
import gallery.resources.Album
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.selectionUpdate(
    vm: GalleryViewModel,
    album: Album,
    mode: GalleryMode,
    resultItems: List<Long>?,
    outputSelectedItems: ArrayList<Long>,
    captions: CaptionsViewModel
) {
    val newResources = withContext(vm.dispatcher) {
        GalleryProcessor.updateSelectionFlag(
            captions,
            vm,
            mode
        )
    }

    if (newResources == vm.resourceList && vm.currentAlbum == album) return

    vm.resourceList = newResources

    val sourceUrisNew = newResources.map { it.sourceUri }.toSet()

    val currentResources = vm.resources.filter { !sourceUrisNew.contains(it.sourceUri) }

    vm.tempResources = currentResources

    val newResourcesSourceUris = newResources.toSet()
    val old = vm.resources.toSet()

    // Merge new and old resources, then drop the old ones that are no longer present
    vm.resources =
        ((((newResourcesSourceUris - old) + old) + newResourcesSourceUris) - vm.tempResources).toMutableList()

    val firstSelected = when (mode) {
        GalleryMode.TEMPLATE -> {
            val actualItems = resultItems ?: emptyList()
            val selected = outputSelectedItems
            when {
                // For example, with 3 results, 3 selected focuses the last, 1 selected focuses
                // index 1 and 0 selected focuses index 0; more selections than results focus the
                // first, and no results give -1.
                selected.size == actualItems.size -> actualItems.lastOrNull()
                selected.size in actualItems.indices -> actualItems[selected.size]
                else -> actualItems.firstOrNull()
            } ?: -1L
        }

        else -> -1L
    }

    vm.filterResources(
        album = album,
        itemId = firstSelected,
        selectedItems = if (mode == GalleryMode.TEMPLATE) outputSelectedItems else emptyList()
    )

    vm.validateResources(
        resources = null
    )

    vm.currentAlbum = album
}
