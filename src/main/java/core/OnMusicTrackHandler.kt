package core

import audio.track.AudioSource

/** Told the range of [track] that the track cut sheet's user applied, in ms of the track. */
interface OnMusicTrackHandler {
    fun onTrackCut(track: AudioSource, startTimeMs: Long, stopTimeMs: Long)
}
