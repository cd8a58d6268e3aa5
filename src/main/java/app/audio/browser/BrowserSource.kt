package app.audio.browser

import android.content.res.Resources
import app.resolver.SourceRepository
import audio.track.AudioContentCategory
import audio.track.LoadState
import audio.track.MainContent
import audio.track.SuccessState
import audio.track.TrackState

/**
 * Base for a browsing source. Subclasses supply loading, paging, search, titles and labels, with
 * untyped results.
 */
abstract class BrowserSource(open val repository: SourceRepository) {
    /**
     * selectedTrack and pagination are null until assigned.
     */
    var selectedTrack: TrackState? = null
    var pagination: PaginationParams? = null
    val content = MainContent(emptyList(), emptyList(), emptyList(), emptyList(), null)

    val trackGroups: SuccessState = SuccessState(emptyList<Any>())

    open val enabled: Boolean = true

    /** The source's name in analytics, such as "audio_browser_zalvaza". */
    abstract val platform: String

    /** The icon of the source's tab. */
    abstract val drawableTab: Int

    /** What the source offers on its main page. */
    abstract val selected: BrowserTab

    abstract val isEmpty2: Boolean

    /** The main page: a MainContent, or a load state. */
    abstract suspend fun search(): Any

    abstract suspend fun loadCategories(): Any

    abstract suspend fun loadTracks(page: Int): LoadState

    /** Tracks matching [query], a page at a time. */
    abstract suspend fun loadRange(query: String, limit: Int): LoadState

    abstract suspend fun loadTrackList(category: AudioContentCategory, query: String, limit: Int): LoadState

    abstract suspend fun loadArtists(page: Int, limit: Int): LoadState

    abstract suspend fun loadPlaylist(id: String): LoadState

    /** The filters offered on the main page, labelled from [resources]. */
    abstract fun getFilters(resources: Resources): List<*>

    /**
     * enabled is fixed to true here, so subclasses override this to report otherwise.
     */
    open fun isEnabled(): Boolean {
        return this.enabled
    }

    /**
     * Whether this source may be browsed (the V2 browser's permission check, beside the licence's):
     * every source may; [enabled] only tells whether its loads show progress (the device's don't).
     */
    open fun isAllowed(): Boolean = true

    /** How the search results list shows its rows: 0, the plain track list. */
    open fun listMode(): Int = 0
}
