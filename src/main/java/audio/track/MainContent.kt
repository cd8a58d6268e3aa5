package audio.track

/**
 * Holds the four content lists together with an optional error state.
 */
data class MainContent(
    val trendingTracks: List<TrackState>,
    val playlists: List<Category2>,
    val genres: List<Category2>,
    val artists: List<Category2>,
    val error: ErrorState?,
)
