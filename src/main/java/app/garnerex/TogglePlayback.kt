package app.garnerex

import audio.track.DurationTrackData

/**
 * A CaptionsResults case carrying the track whose playback is toggled.
 */
data class TogglePlayback(val track: DurationTrackData) : CaptionsResults()
