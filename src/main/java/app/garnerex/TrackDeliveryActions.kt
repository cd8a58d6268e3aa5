package app.garnerex

import app.media3.TrackData
import audio.track.DurationTrackData

/** The track the browser was opened for (the one to replace), if any. */
data class AudioTrackRequest(val audio: TrackData?)

/** The duration limits a delivered track is checked against. */
data class DurationValidationInfo(
    val audio: TrackData?,
    val editorMaxDurationSec: Int,
    val audioTrackEditorMinDurationSec: Int,
    val soundMinDurationSec: Int,
    val useAudioTrackDuration: Boolean,
)

/** A downloaded track that configures the requested audio (the browser opened in configuration mode). */
data class ConfigureAudioAction(val audioTrackRequest: AudioTrackRequest, val downloadedTrack: DurationTrackData) : GarneRexAction()

/** A downloaded track to hand back to the host, with the limits it must meet. */
data class TrackDeliveryAction(val downloadedTrack: DurationTrackData, val durationValidationInfo: DurationValidationInfo) : GarneRexAction()
