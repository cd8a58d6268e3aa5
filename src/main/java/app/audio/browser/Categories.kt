package app.audio.browser

import audio.track.TrackCategory

/**
 * A BrowserContent case whose category may be null.
 */
data class Categories(val category: TrackCategory?) : BrowserContent()
