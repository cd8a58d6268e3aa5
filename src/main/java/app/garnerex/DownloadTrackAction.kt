package app.garnerex

import audio.track.DurationTrackData

/**
 * A GarneRexAction case carrying the track and its category title.
 */
data class DownloadTrackAction(val track: DurationTrackData, val categoryTitle: String) :
    GarneRexAction()
