/*
 * BrowserItem pairing DurationTrackData with its playing and downloading flags.
 */
package app.audio.browser

import audio.track.DurationTrackData

data class Track(val durationTrackData: DurationTrackData,
                 val isPlaying: Boolean,
                 val isDownloading: Boolean) : BrowserItem()
