package app.audio.browser

/** What the music library (browser V1) shows: categories, a category's tracks, or no search results. */
sealed class BrowserContent

/** A search that matched no track. */
object NoSearchResultsState : BrowserContent()
