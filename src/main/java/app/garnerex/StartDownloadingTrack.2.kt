package app.garnerex

import audio.track.DurationTrackData

/**
 * A CaptionsResults case carrying the track and its category title.
 */
data class StartDownloadingTrack(val track: DurationTrackData, val categoryTitle: String) :
    CaptionsResults()
