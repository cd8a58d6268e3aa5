package app.garnerex

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import app.effects.media.SoundRawData
import audio.track.AudioSource
import kotlinx.parcelize.Parcelize

/**
 * Positions and durations are in milliseconds; soundRawData may be null.
 */
@Keep
@Parcelize
data class TrackCutArgs(
    val track: AudioSource,
    val videoDurationMs: Long,
    val fromPositionMs: Long,
    val soundRawData: SoundRawData?,
    @DrawableRes
    val defaultCoverRes: Int
) : Parcelable
