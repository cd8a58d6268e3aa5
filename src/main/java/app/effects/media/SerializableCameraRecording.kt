package app.effects.media

import android.net.Uri

/**
 * effects compare by each element's equals. The effect classes here keep reference equality.
 */
data class SerializableCameraRecording(
    val uri: String,
    val effects: List<MediaEffect>,
    val pipApplied: Boolean,
    val type: SourceType,
    val containsAudio: Boolean,
    val additionalAudioSourceUri: Uri
)
