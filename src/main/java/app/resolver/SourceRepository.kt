package app.resolver

import app.audio.browser.Data
import app.audio.browser.PaginationParams
import app.audio.browser.Result
import app.zalvaza.PrireNixParser
import app.zalvaza.ResultCallback
import audio.track.AudioContentCategory

/**
 * Base of the music browser's track repositories (the Zalvaza catalogue, the device's tracks),
 * whose downloads go through [sdkDownloadManager]. Each source overrides the loads it offers; a
 * load it doesn't offer gives [emptyData], an empty list.
 */
abstract class SourceRepository(val sdkDownloadManager: Any?) {
    open val emptyData: Data<*>
        get() = Data(emptyList<Any>())

    open suspend fun loadPage(page: Int): Result<*> = emptyData

    open suspend fun loadRange(range: PaginationParams): Result<*> = emptyData

    open suspend fun fetchRange(range: PaginationParams): Result<*> = emptyData

    open suspend fun loadSong(songId: String): Result<*> = emptyData

    open suspend fun searchTracks(query: String, page: Int): Result<*> = emptyData

    open suspend fun loadTrackList(category: AudioContentCategory, filter: String?, pageNumber: Int): Result<*> =
        emptyData

    open suspend fun loadTracks(args: PaginationParams): Result<*> = emptyData

    open suspend fun loadTracksFallback(args: PaginationParams): Result<*> = emptyData

    open suspend fun loadTracksByName(query: String, index: Int): Result<*> = emptyData

    open suspend fun loadTracksPage(category: AudioContentCategory, query: String, index: Int): Result<*> = emptyData

    open fun emptyResult(index: Int, parser: PrireNixParser): Result<*> = emptyData

    open fun emptySearchResult(query: String, callback: ResultCallback): Result<*> = emptyData

    /**
     * Taken before the photo player draws into a render target that holds this repository
     * (gl.RenderTarget.repository) and given back when the target is torn down. A track source holds
     * nothing for a render target, so the base does nothing.
     */
    open fun acquire() {}

    open fun release() {}
}
