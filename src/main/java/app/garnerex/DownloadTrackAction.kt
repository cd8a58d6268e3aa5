package app.garnerex

import audio.track.DurationTrackData

/**
 * A CaptionsResults case carrying the track and its category title.
 */
data class DownloadTrackAction(val track: DurationTrackData, val categoryTitle: String) :
    CaptionsResults()
