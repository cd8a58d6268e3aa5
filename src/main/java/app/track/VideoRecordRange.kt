/*
 * Describes one clip trimmed to playFromMs..playToMs of a source and serves it as `MediaInfo` by
 * mapping that interface's properties onto its own fields. `durationUs`, `startTimeUs` and
 * `endTimeUs` return the ms fields unconverted. `isMuted` returns `containsAudio`, `isLooped`
 * returns `pipApplied`, `volume` and `outputUri` return the additional-audio fields, and
 * `previewUri` reads and writes `imageSourceUri`. The trim bounds, rotation and preview URI can
 * change after construction.
 */
package app.track

import android.net.Uri
import android.os.ParcelUuid
import android.os.Parcelable
import app.effects.media.SourceType
import factory.QualifierFactory
import app.media7.MediaInfo
import app.parcel.VideoDrawParams
import com.fenriro.sdk.core.Rotation
import java.util.UUID
import kotlinx.parcelize.Parcelize

/**
 * `mediaId` defaults to a fresh random UUID and is part of data-class equality, so two ranges
 * built from the same values without an explicit id are unequal. `playToMs` defaults to the full
 * `durationMs`.
 */
@Parcelize
data class VideoRecordRange(
    val mediaId: ParcelUuid = ParcelUuid(UUID.randomUUID()),

    val durationMs: Long,
    override val speed: Float,

    override val sourceUri: Uri,
    override val mimeType: String = "video/mp4",

    var playFromMs: Long = 0,
    var playToMs: Long = durationMs,

    override var rotation: Rotation = Rotation.ROTATION_0,
    val fileMetaRotation: Rotation = Rotation.ROTATION_0,
    val drawParams: VideoDrawParams = QualifierFactory.create(VideoDrawParams::class.java),
    override val type: SourceType,

    var imageSourceUri: Uri? = null,
    val pipApplied: Boolean,
    val additionalAudioSourceUri: Uri = Uri.EMPTY,
    val additionalAudioSourceVolume: Float = 1.0f,
    val containsAudio: Boolean
) : MediaInfo, Parcelable {

    /**
     * For example, playing 2000..5000 gives 3000; the bounds are not checked, so reversed bounds
     * give a negative value.
     */
    val playDurationMs: Long
        get() = playToMs - playFromMs

    override val durationUs: Long
        get() = durationMs

    override val isMuted: Boolean
        get() = containsAudio

    override val volume: Float
        get() = additionalAudioSourceVolume

    override val startTimeUs: Long
        get() = playFromMs

    override val endTimeUs: Long
        get() = playToMs

    /** Where the played part ends in the source, in ms. */
    val endMs: Long
        get() = playToMs

    override val outputUri: Uri
        get() = additionalAudioSourceUri

    override val isLooped: Boolean
        get() = pipApplied

    /**
     * Both sides go through `imageSourceUri`, so setting either one is seen by the other.
     */
    override var previewUri: Uri?
        get() = imageSourceUri
        set(value) {
            imageSourceUri = value
        }
}
