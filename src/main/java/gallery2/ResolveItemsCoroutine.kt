/*
 * Validates each album in selection that has no validation result yet, writes the validated albums
 * back only when one of them changed, and presents the result on the main thread.
 */
package gallery2

import gallery.resources.Album
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.replaceContents

internal suspend fun GalleryViewModel.resolveItems() {
    val currentItems = selection
    val validatedItems = currentItems.map { res ->
        when {
            res.validationResult != null -> res
            else -> Album.withValidationResult(res, mediaValidationWrapper.validate(res.sourceUri))
        }
    }
    if (currentItems != validatedItems) {
        currentItems.replaceContents(validatedItems)
    }
    // presentPrireNix must run on the main thread.
    withContext(Dispatchers.Main) {
        presentPrireNix(validatedItems)
    }
}
