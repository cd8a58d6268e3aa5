/*
 * Holds one camera clip's media details behind the MediaInfo interface. Each override is a getter
 * over a constructor field, so all values stay fixed except the preview URI.
 */
package app.camera.ui

import android.net.Uri
import app.media7.MediaInfo
import app.effects.media.SourceType
import com.fenriro.sdk.core.Rotation

/**
 * Several defaults chain off earlier parameters: unless given, playToMs equals durationMs and
 * fileMetaRotation equals rotation, so by default the clip runs from 0 to its full length.
 * mimeType defaults to video/mp4 and type to CAMERA.
 */
data class CameraVideoDetails(
    private val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri,
    override val mimeType: String = "video/mp4",
    private val playFromMs: Long = 0,
    private val playToMs: Long = durationMs,
    override val rotation: Rotation = Rotation.ROTATION_0,
    private val fileMetaRotation: Rotation = rotation,
    override val type: SourceType = SourceType.CAMERA,
    private var imageSourceUri: Uri? = null,
    private val pipApplied: Boolean,
    private val additionalAudioSourceUri: Uri,
    private val additionalAudioSourceVolume: Float = 1.0f,
    private val containsAudio: Boolean,
) : MediaInfo {

    /**
     * The only mutable field. The preview can be replaced or cleared with null after construction,
     * and previewUri returns the last value set.
     */
    override var previewUri: Uri?
        get() = imageSourceUri
        set(uri) {
            imageSourceUri = uri
        }

    override val outputUri: Uri get() = additionalAudioSourceUri

    override val startTimeUs: Long get() = playFromMs

    override val endTimeUs: Long get() = playToMs

    override val durationUs: Long get() = durationMs

    override val isMuted: Boolean get() = containsAudio

    override val volume: Float get() = additionalAudioSourceVolume

    override val isLooped: Boolean get() = pipApplied
}
