package app.fenriro.mubert

import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.Result
import app.util4.startsWithIgnoreCase
import audio.track.TrackCategory
import app.cache.TreeSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Загружаю треки из заданной [category], фильтруя результат по [query].
 */
internal suspend fun MubertTrackRepository.loadFilteredTracks(category: TrackCategory?, query: String): Result<List<TrackCategory>> {
    // The tree is loaded once and kept. After a Failure it stays null, so the next call
    // tries again.
    if (categoriesTree == null) {
        val result = withContext(Dispatchers.IO) { safeApiCall { loadCategories() } }
        when (result) {
            is Failure -> return result
            is Data -> categoriesTree = result.data
        }
    }

    val nodes = if (category == null) {
        // With no category, the result is the second level of the tree: the children of every
        // child of the root.
        categoriesTree!!.root.children.flatMap { it.children }
    } else {
        TreeSearch.findNode(categoriesTree!!.root, category)?.children
    }
    // A category that is not in the tree gives an empty list, not a Failure.
    val categories = nodes?.map { it.data } ?: emptyList()

    return Data(categories.filter { it.title.startsWithIgnoreCase(query) })
}
