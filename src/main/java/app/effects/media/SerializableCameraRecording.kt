package app.effects.media

import android.net.Uri

/**
 * effects compare by each element's equals: the camera saves its overlay tags (Long), the session
 * file reads back only the string entries.
 */
data class SerializableCameraRecording(
    val uri: String,
    val effects: List<Any>,
    val pipApplied: Boolean,
    val type: SourceType,
    val containsAudio: Boolean,
    val additionalAudioSourceUri: Uri
)
