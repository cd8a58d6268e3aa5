package gallery2

import app.media4.MediaRepository
import app.media7.MediaType
import gallery.SortComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalleryViewModel.loadTemplates(templateId: String) {
    // Requests albums for every MediaType, the fullest first; the cast throws unless the loader is a
    // MediaRepository.
    val items = (galleryMediaLoader as MediaRepository).getAlbums(templateId, MediaType.values().toList())
        .sortedWith(
            SortComparator(0)
        )
    // State changes go through the main thread.
    withContext(Dispatchers.Main) { updateState(items) }
}
