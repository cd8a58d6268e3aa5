package app.garnerex

import app.effects.media.SoundRawData
import audio.track.AudioSource

/** A chosen track and its sound as read for the cut step (null when it can't be read). */
data class TrackRawData(val track: AudioSource, val rawData: SoundRawData?)
