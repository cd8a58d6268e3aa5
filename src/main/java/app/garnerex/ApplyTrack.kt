package app.garnerex

import app.effects.media.SoundRawData
import audio.track.AudioSource
import kotlinx.parcelize.Parcelize

/**
 * Parcelable action carrying the chosen track; soundRawData may be null.
 */
@Parcelize
data class ApplyTrack(val track: AudioSource, val soundRawData: SoundRawData?) :
    ParcelableBase()
