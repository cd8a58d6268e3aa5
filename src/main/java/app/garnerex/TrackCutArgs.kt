/*
 * Holds the Parcelable arguments for the track cut sheet: the track, the video length, a start
 * position, optional raw sound data and a fallback cover drawable.
 */
package app.garnerex

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import app.effects.media.SoundRawData
import audio.track.AudioSource
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TrackCutArgs(
    val track: AudioSource,
    val videoDurationMs: Long,
    val fromPositionMs: Long,
    val soundRawData: SoundRawData?,
    @DrawableRes
    val defaultCoverRes: Int
) : Parcelable {
    /**
     * Uses the same key that TrackCutArgumentProvider reads, so a missing entry fails with
     * IllegalArgumentException on both paths.
     */
    companion object {
        /** The arguments that a track cut sheet was shown with (under "EXTRA_TRACK_CUT_ARGS"). */
        @JvmStatic
        fun fromBundle(bundle: Bundle): TrackCutArgs =
            bundle.getParcelable("EXTRA_TRACK_CUT_ARGS") ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }
}
