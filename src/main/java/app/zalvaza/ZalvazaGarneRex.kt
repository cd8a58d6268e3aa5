/*
 * Serves a music catalogue to the audio browser through ZalvazaRepository. Every load method turns
 * the repository's Data or Failure into SuccessState or ErrorState. Track lists mark the currently
 * selected track and store the next-page cursor in pagination. search combines a first page of
 * tracks from loadArtists with playlists from loadTracks. Playlist loading also refills the cached
 * list that loadCategories returns, so loadCategories stays empty until loadTracks has succeeded
 * once.
 */
package app.zalvaza

import android.content.res.Resources
import app.audio.browser.BrowserSource
import app.audio.browser.BrowserTab
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.PaginationParams
import app.audio.browser.Result
import app.audio.browser.SrcAuthException
import app.license.SdkFeatureResolver
import app.network.safeApiCall
import audio.track.AudioContentCategory
import audio.track.AudioContentType
import audio.track.CategoryItem
import audio.track.ErrorState
import audio.track.LoadState
import audio.track.MainContent
import audio.track.SuccessState
import audio.track.TrackState
import com.bumptech.glide.d_2
import io.ion.app.R

internal class ZalvazaGarneRex(
    override val repository: ZalvazaRepository
) : BrowserSource(repository) {
    override val platform: String
        get() = "audio_browser_zalvaza"
    override val drawableTab: Int
        get() = R.drawable.bnb_auto_cut

    /**
     * The page value of 8 is used by search as the number of tracks to request.
     */
    override val selected: BrowserTab = BrowserTab(
        highlights = false,
        allMusic = true,
        page = 8,
        false,
        true,
        true,
        true
    )

    /**
     * Tracks from loadArtists fill trendingTracks and playlists from loadTracks fill playlists.
     * The first error met is the one reported.
     */
    override suspend fun search(): MainContent {
        // The cursor is cleared first so one left by an earlier list cannot carry over;
        // loadArtists sets it again when its load succeeds.
        pagination = null
        val page = selected.page

        var err: ErrorState? = null
        // loadArtists fetches tracks at index 1 with limit 8, taken from selected.page. Its error
        // is kept with the original exception.
        val artists = when (val stock = loadArtists(page = 1, limit = page)) {
            is SuccessState -> d_2.g(stock.items)
            is ErrorState -> emptyList<TrackState>().also { err = ErrorState(stock.error) }
            else -> emptyList()
        }

        // This also refreshes the cached categories when the playlist load succeeds.
        val trends = when (val stock = loadTracks(8)) {
            is SuccessState -> d_2.b(stock.items)
            // an earlier error is kept; otherwise a generic one is reported
            is ErrorState -> emptyList<CategoryItem>().also {
                // If both loads fail, err still holds the track error. If only the playlists fail,
                // err becomes a SrcAuthException.
                if (err == null) {
                    err = ErrorState(
                        SrcAuthException()
                    )
                }
            }

            else -> emptyList()
        }

        // Genres and artists are always empty for this source.
        return MainContent(
            trendingTracks = artists,
            playlists = trends,
            genres = emptyList(),
            artists = emptyList(),
            error = err
        )
    }

    /**
     * A query search of up to limit tracks. Unlike the other loaders, an empty result is still
     * returned as a SuccessState.
     */
    override suspend fun loadRange(query: String, limit: Int): LoadState {
        return when (val stock = repository.searchTracks(query, limit)) {
            is Data -> {
                // flags the track that is currently selected
                val items = stock.data.trendingTracks.map {
                    // A track is flagged only when its id equals the source id of the selected
                    // track; with no selection the comparison is against null.
                    TrackState(it, it.id == selectedTrack?.source?.id, false)
                }
                // The cursor is stored only on success, so a failure leaves the previous cursor in
                // place.
                pagination = stock.data.nextPage

                SuccessState(
                    items = items
                )
            }

            is Failure -> ErrorState(
                error = stock.exception
            )
        }
    }

    /**
     * Loads up to limit tracks of category matching query, with the same selection flag and cursor
     * handling as loadRange.
     */
    override suspend fun loadTrackList(
        category: AudioContentCategory,
        query: String,
        limit: Int
    ): LoadState {
        return when (val stock = repository.loadTrackList(category, query, limit)) {
            is Data -> {
                val items = stock.data.trendingTracks.map {
                    TrackState(it, it.id == selectedTrack?.source?.id, false)
                }
                pagination = stock.data.nextPage

                // An empty list is reported as a SrcAuthException error rather than an empty
                // success.
                if (items.isNotEmpty()) {
                    SuccessState(
                        items = items
                    )
                } else {
                    ErrorState(
                        error = SrcAuthException()
                    )
                }
            }

            is Failure -> ErrorState(
                error = stock.exception
            )
        }
    }

    /**
     * The page argument is passed on as the playlist count, not as a page index. For example,
     * loadTracks(8) asks for 8 playlists from page 1.
     */
    override suspend fun loadTracks(page: Int): LoadState {
        return when (val stock = loadPlaylists(page)) {
            is Data -> {
                val items = stock.data

                if (items.isNotEmpty()) {
                    SuccessState(
                        items = items.map {
                            CategoryItem(it)
                        }
                    )
                } else {
                    ErrorState(
                        error = SrcAuthException()
                    )
                }
            }

            is Failure -> ErrorState(
                error = stock.exception
            )
        }
    }

    /**
     * page and limit become the index and count of PaginationParams. An empty page is treated as
     * an error, as in loadTrackList.
     */
    override suspend fun loadArtists(page: Int, limit: Int): LoadState {
        return when (val stock =
            repository.fetchRange(
                PaginationParams(
                    index = page,
                    count = limit
                )
            )
        ) {
            is Data -> {
                val items = stock.data.trendingTracks.map {
                    TrackState(it, it.id == selectedTrack?.source?.id, false)
                }
                pagination = stock.data.nextPage

                if (items.isNotEmpty()) {
                    SuccessState(
                        items = items
                    )
                } else {
                    ErrorState(
                        error = SrcAuthException()
                    )
                }
            }

            is Failure -> ErrorState(
                error = stock.exception
            )
        }
    }

    /**
     * The playlist id is sent to searchByTag, and each category it returns is wrapped in a
     * CategoryItem.
     */
    override suspend fun loadPlaylist(id: String): LoadState {
        return when (val stock = repository.searchByTag(id)) {
            is Data -> {
                val items = stock.data

                if (items.isNotEmpty()) {
                    SuccessState(
                        items = items.map {
                            CategoryItem(it)
                        }
                    )
                } else {
                    ErrorState(
                        error = SrcAuthException()
                    )
                }
            }

            is Failure -> ErrorState(
                error = stock.exception
            )
        }
    }

    /**
     * This returns the cache without a network call. A failed loadPlaylists leaves the previous
     * list unchanged.
     */
    override suspend fun loadCategories(): List<CategoryItem> = categories

    /** The playlists that the last [loadTracks] loaded, as the category list shows them. */
    private var categories: List<CategoryItem> = emptyList()

    /** The first page of the catalogue's playlists, [size] of them (PlaylistsLoader); kept as [categories]. */
    private suspend fun loadPlaylists(size: Int): Result<List<AudioContentCategory>> =
        safeApiCall { PlaylistsLoader(repository, size)() }.also { result ->
            if (result is Data) categories = result.data.map { CategoryItem(it) }
        }

    /**
     * The four fixed filters are mood, genre, characteristic and instrument, each with its own
     * drawable. The list is rebuilt on every call, and labels are read from resources so they
     * follow the current configuration.
     */
    override fun getFilters(resources: Resources): List<AudioContentCategory> {
        return listOf(
            AudioContentCategory(
                "mood",
                AudioContentType.COLLECTION,
                0,
                R.drawable.bnb_mood_filter,
                resources.getString(R.string.by_mood),
                null,
                2131231019,
                false
            ),
            AudioContentCategory(
                "genre",
                AudioContentType.COLLECTION,
                0,
                R.drawable.bnb_genre_filter,
                resources.getString(R.string.by_genre),
                null,
                2131231017,
                false
            ),
            AudioContentCategory(
                "characteristic",
                AudioContentType.COLLECTION,
                0,
                R.drawable.bnb_characteristics_filter,
                resources.getString(R.string.by_characteristic),
                null,
                2131231021,
                false
            ),
            AudioContentCategory(
                "instrument",
                AudioContentType.COLLECTION,
                0,
                R.drawable.bnb_instruments_filter,
                resources.getString(R.string.by_instrument),
                null,
                2131231018,
                false
            )
        )
    }

    /**
     * The value is read from SdkFeatureResolver on every access and is not cached.
     */
    override val isEmpty2: Boolean
        get() = SdkFeatureResolver.get().isNoLogo
}
