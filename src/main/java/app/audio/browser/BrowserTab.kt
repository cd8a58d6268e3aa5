package app.audio.browser

/**
 * What a music library source offers on its main page: highlighted (trending) tracks, all music,
 * the page size of its lists, and whether it has playlists, genres, moods and artists.
 */
data class BrowserTab(
    val highlights: Boolean,
    val allMusic: Boolean,
    val page: Int,
    val playlists: Boolean,
    val genres: Boolean,
    val moods: Boolean,
    val artists: Boolean
)
