package app.garnerex

import audio.track.Track

/**
 * Result carrying the track whose download has finished.
 */
data class FinishDownloadingTrack(@JvmField val track: Track) : CaptionsResults()
