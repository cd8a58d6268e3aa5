package app.garnerex

import audio.track.DurationTrackData

/**
 * A GarneRexAction case carrying the track whose playback is toggled.
 */
data class TogglePlayback(val track: DurationTrackData) : GarneRexAction()
