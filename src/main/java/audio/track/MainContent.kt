package audio.track

/**
 * Holds the four content lists together with an optional error state.
 */
data class MainContent(
    val trendingTracks: List<TrendingTrack>,
    val playlists: List<Playlist>,
    val genres: List<Genre>,
    val artists: List<Artist>,
    val error: ErrorState?,
)
