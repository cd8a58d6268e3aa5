/*
 * A GarneRexAction, compared by value, that carries one DurationTrackData.
 */
package app.garnerex

import audio.track.DurationTrackData

data class FinishDownloadingTrack(@JvmField val track: DurationTrackData) : GarneRexAction()
