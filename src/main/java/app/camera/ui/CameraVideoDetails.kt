package app.camera.ui

import android.net.Uri
import app.media7.MediaInfo
import app.effects.media.SourceType
import com.fenriro.sdk.core.Rotation

/**
 * Description of a recorded camera clip. playToMs defaults to durationMs and fileMetaRotation to
 * rotation, so a clip built from only the required values covers the whole recording in its
 * recorded orientation.
 */
data class CameraVideoDetails(
    private val durationMs: Long,
    private val speed: Float,
    private val sourceUri: Uri,
    private val mimeType: String = "video/mp4",
    private val playFromMs: Long = 0,
    private val playToMs: Long = durationMs,
    private val rotation: Rotation = Rotation.ROTATION_0,
    private val fileMetaRotation: Rotation = rotation,
    private val type: SourceType = SourceType.CAMERA,
    private var imageSourceUri: Uri? = null,
    private val pipApplied: Boolean,
    private val additionalAudioSourceUri: Uri,
    private val additionalAudioSourceVolume: Float = 1.0f,
    private val containsAudio: Boolean,
) : MediaInfo {

    override fun getPreviewUri() = imageSourceUri

    /**
     * The only mutable field. The preview can be replaced or cleared with null after construction,
     * and getPreviewUri returns the last value set.
     */
    override fun setPreviewUri(uri: Uri?) {
        imageSourceUri = uri
    }

    override fun getSourceUri(): Uri {
        return sourceUri
    }

    override fun getType(): SourceType {
        return type
    }

    override fun getMimeType(): String {
        return mimeType
    }

    override fun getOutputUri(): Uri {
        return additionalAudioSourceUri
    }

    override fun getStartTimeUs(): Long {
        return playFromMs
    }

    override fun getEndTimeUs(): Long {
        return playToMs
    }

    override fun getRotation() = rotation

    override fun getDurationUs(): Long {
        return durationMs
    }

    override fun isMuted(): Boolean {
        return containsAudio
    }

    override fun getVolume(): Float {
        return additionalAudioSourceVolume
    }

    override fun getSpeed(): Float {
        return speed
    }

    override fun isLooped(): Boolean {
        return pipApplied
    }
}
