/*
 * Exposes local device audio as a browser tab whose content comes from the LocalGarneRex2
 * repository. search() logs, runs loadContent once and turns the resulting state into MainContent,
 * while every other load method returns the inherited trackGroups as it is. loadContent requests
 * the repository's tracks with PaginationParams(0, 0), marks the track matching the current
 * selection, and wraps the outcome in FeaturedSuccessState or, on Failure, ErrorState. enabled and
 * isEmpty2 are fixed overrides, and selected always returns the one BrowserTab built at
 * construction.
 */
package app.localaudio

import android.content.res.Resources
import android.util.Log
import app.audio.browser.BrowserSource
import app.audio.browser.BrowserTab
import app.audio.browser.Content
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.PaginationParams
import app.util4.SdkLog
import app.utils.LogConfig
import audio.track.AudioContentCategory
import audio.track.ErrorState
import audio.track.FeaturedSuccessState
import audio.track.LoadState
import audio.track.MainContent
import audio.track.TrackState

class LocalGarneRex(audioRepository: LocalGarneRex2) :
    BrowserSource(audioRepository) {

    /**
     * Built once and returned by selected, so every read of selected yields this same instance.
     */
    val capabilities = BrowserTab(false, false, Int.MAX_VALUE, false, false, false, false)

    override val enabled: Boolean get() = false
    override val isEmpty2: Boolean get() = true

    override suspend fun loadCategories(): Any = trackGroups

    override suspend fun search(): Any {
        Log.d("LocalGarneRex", "Load main content")
        if (LogConfig.logger != null) SdkLog.log("LocalGarneRex", "Load main content")
        val state = loadContent()
        return when {
            state is FeaturedSuccessState -> state.main
            // An error becomes a MainContent with all four lists empty and the error carried in a
            // fresh ErrorState, so callers get content and error in one value.
            state is ErrorState -> MainContent(emptyList(), emptyList(), emptyList(), emptyList(), ErrorState(state.error))
            else -> content
        }
    }

    override suspend fun loadTracks(page: Int): LoadState = trackGroups
    override suspend fun loadPlaylist(id: String): LoadState = trackGroups
    override suspend fun loadTrackList(category: AudioContentCategory, query: String, limit: Int): LoadState = trackGroups
    override suspend fun loadArtists(page: Int, limit: Int): LoadState = trackGroups
    override val platform: String get() = "audio_browser_local"
    override val drawableTab: Int get() = 2131231054
    override val selected: BrowserTab get() = capabilities
    override fun getFilters(resources: Resources): List<String> = emptyList<String>()
    override suspend fun loadRange(query: String, limit: Int): LoadState = trackGroups

    suspend fun loadContent(): LoadState {
        // The same PaginationParams(0, 0) is sent on every call; this method keeps no page state.
        val pagination = PaginationParams(0, 0)
        val result = repository.loadTracks(pagination)
        // Only Data and Failure are expected; any other result throws
        // NoWhenBranchMatchedException.
        return when (result) {
            is Data -> {
                val dto = result.data as Content
                val trendingTracks = dto.trendingTracks
                // Presized to the source size when trendingTracks is a Collection, else 10; e.g.,
                // 25 trending tracks presize the list to 25.
                val mappedList = ArrayList<TrackState>(if (trendingTracks is Collection<*>) trendingTracks.size else 10)
                val sourceId = trendingTracks.iterator()
                while (sourceId.hasNext()) {
                    val element = sourceId.next()
                    val elementId = element.id
                    // Read once per element; with no selection selectedId is null, so no track
                    // with a non-null id is marked selected.
                    val currentSource = this.selectedTrack
                    val selectedId = currentSource?.source?.id
                    val isSelected = elementId == selectedId
                    mappedList.add(TrackState(element, isSelected, false))
                }
                // Only trending tracks become TrackStates; the second list stays empty, genres and
                // artists are handed to com.bumptech.glide.c_2.x, and the error slot is null.
                FeaturedSuccessState(MainContent(mappedList, emptyList(), com.bumptech.glide.c_2.x(dto.genres), com.bumptech.glide.c_2.x(dto.artists), null))
            }
            is Failure -> ErrorState(result.exception)
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
