package app.audio.browser

import android.content.res.Resources
import app.resolver.SourceRepository
import audio.track.AudioContentCategory
import audio.track.MainContent
import audio.track.SuccessState
import audio.track.TrackState

/**
 * Base for a browsing source. Subclasses supply loading, paging, search, titles and labels, with
 * untyped results.
 */
abstract class BrowserSource(val repository: SourceRepository) {
    /**
     * selectedTrack and pagination are null until assigned.
     */
    var selectedTrack: TrackState? = null
    var pagination: PaginationParams? = null
    val content = MainContent(emptyList(), emptyList(), emptyList(), emptyList(), null)

    val trackGroups: SuccessState = SuccessState(emptyList())

    val enabled: Boolean = true

    abstract suspend fun loadArtists(index: Int, count: Int): Any

    abstract suspend fun loadCategories(): Any

    abstract suspend fun loadContent(): Any

    abstract suspend fun loadPlaylist(id: String): Any

    abstract suspend fun loadTrackPage(category: AudioContentCategory, query: String, index: Int): Any

    abstract suspend fun loadTracks(index: Int): Any

    abstract suspend fun search(query: String, index: Int): Any


    abstract fun getCount(): Int

    abstract fun getSelected(): EffectQueryCallable

    abstract fun getTitle(): String

    abstract fun isEmpty(): Boolean

    abstract fun getLabels(resources: Resources): List<*>

    /**
     * enabled is fixed to true here, so subclasses override this to report otherwise.
     */
    open fun isEnabled(): Boolean {
        return this.enabled
    }
}
