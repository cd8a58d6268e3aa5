/*
 * Groups the lists of trending tracks, playlists, genres and artists with an optional error.
 */
package audio.track

data class MainContent(
    val trendingTracks: List<TrackState>,
    val playlists: List<CategoryItem>,
    val genres: List<CategoryItem>,
    val artists: List<CategoryItem>,
    val error: ErrorState?,
)
