/*
 * Separate LoadingStatus case that also holds BrowserItem rows, distinct from Success.
 */
package app.audio.browser

data class SuccessLoadMore(val trackList: List<BrowserItem>) : LoadingStatus()
