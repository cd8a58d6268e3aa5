package app.garnerex

import app.audio.browser.BrowserContent
import audio.track.TrackCategory

/**
 * category may be null, so a load not tied to a category can also be represented.
 */
data class LoadMoreTracks(val category: TrackCategory?, val status: BrowserContent) : ProgressStateBase()
