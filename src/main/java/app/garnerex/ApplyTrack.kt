package app.garnerex

import app.effects.media.SoundRawData
import audio.track.AudioSource
import kotlinx.parcelize.Parcelize

/**
 * Parcelable action carrying the chosen track; soundRawData may be null.
 */
@Parcelize
data class ApplyTrack(val track: AudioSource, val soundRawData: SoundRawData?) :
    ParcelableBase() {
    /** What applying the track answers: its sound as read for the cut step. */
    val request: SoundRawData? get() = soundRawData
}

/** The V2 sheet's apply action (ActionObserver kind 1). */
typealias ApplyTrackAction = ApplyTrack
