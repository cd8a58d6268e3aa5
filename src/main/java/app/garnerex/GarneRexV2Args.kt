package app.garnerex

import android.os.Parcelable
import app.media3.ContentType
import app.media3.TrackData
import kotlinx.parcelize.Parcelize

/**
 * Arguments for the audio browser. Per their names, all durations and positions are in
 * milliseconds.
 */
@Parcelize
data class GarneRexV2Args(
    val observeActiveAudioTrack: Boolean,
    val lastTrack: TrackData?,
    val trackType: ContentType,
    val minTrackDurationMs: Long,
    val videoDurationMs: Long,
    val fromPositionMs: Long,
    val requireCutting: Boolean
) : Parcelable {
    /** The cut step is left out when the launcher asks for no cut. */
    val hideCuttingTrack: Boolean get() = !requireCutting

    /** The shortest track the sheet accepts, in ms: what the track validator checks against. */
    val isPremium: Long get() = minTrackDurationMs
}
