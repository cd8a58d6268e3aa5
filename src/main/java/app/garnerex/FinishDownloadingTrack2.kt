/*
 * Progress state carrying a finished track; toString reports the name FinishDownloadingTrack.
 */
package app.garnerex

import audio.track.DurationTrackData

data class FinishDownloadingTrack2(val track: DurationTrackData) : ProgressStateBase() {
    override fun toString(): String = "FinishDownloadingTrack(track=$track)"
}
