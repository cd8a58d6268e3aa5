package app.audio.browser

import audio.track.TrackCategory

/**
 * A BrowserContent case whose category may be null.
 */
data class Tracks(val category: TrackCategory?) : BrowserContent()
