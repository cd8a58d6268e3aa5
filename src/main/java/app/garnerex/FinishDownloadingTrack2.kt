package app.garnerex

import audio.track.TrackItem

data class FinishDownloadingTrack2(val track: TrackItem) : ProgressStateBase() {
    /**
     * Omits the "2" suffix, so logs show FinishDownloadingTrack.
     */
    override fun toString(): String = "FinishDownloadingTrack(track=$track)"
}
