/*
 * LoadingStatus case holding a loaded list of BrowserItem rows.
 */
package app.audio.browser

data class Success(val trackList: List<BrowserItem>) : LoadingStatus()
