/*
 * Represents a video gallery item and also serves it as MediaInfo by mapping its own fields onto
 * that interface's properties. The secondary constructor builds a fresh gallery pick with
 * defaults, and withChanges rebuilds an item with a few fields swapped. The preview URI, held in
 * imageSourceUri, is the only mutable state.
 */
package gallery.resources

import android.net.Uri
import app.effects.media.SourceType
import app.media3.FileStatus
import app.media7.MediaInfo
import com.fenriro.sdk.core.Rotation

data class VideoGalleryResource(
    override val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri,
    override val album: String,
    override val height: Int,
    override val width: Int,
    override val mimeType: String,
    val playToMs: Long,
    override val rotation: Rotation,
    val fileMetaRotation: Rotation,
    override val validationResult: FileStatus?,
    override val type: SourceType,
    private var imageSourceUri: Uri?,
    val additionalAudioSourceUri: Uri,
    val additionalAudioSourceVolume: Float,
    val containsAudio: Boolean,
    override val deletable: Boolean,
    override val available: Boolean,
    override val selected: Boolean
) : GalleryResource(), MediaInfo {
    @JvmOverloads
    constructor(
        durationMs: Long,
        sourceUri: Uri,
        album: String,
        height: Int,
        width: Int,
        mimeType: String,
        containsAudio: Boolean,
        deletable: Boolean = true
    ) : this(
        durationMs = durationMs,
        speed = 1F,
        sourceUri = sourceUri,
        album = album,
        height = height,
        width = width,
        mimeType = mimeType,
        playToMs = durationMs,
        rotation = Rotation.ROTATION_0,
        fileMetaRotation = Rotation.ROTATION_0,
        validationResult = null,
        type = SourceType.GALLERY,
        imageSourceUri = null,
        additionalAudioSourceUri = Uri.EMPTY,
        additionalAudioSourceVolume = 1F,
        containsAudio = containsAudio,
        deletable = deletable,
        available = true,
        selected = false
    )

    /**
     * The Us properties return the Ms fields without conversion: with playToMs 5000, endTimeUs is
     * 5000 and durationUs equals durationMs.
     */
    override val startTimeUs: Long
        get() = 0L
    override val endTimeUs: Long
        get() = playToMs
    /**
     * These come from the additional audio fields, which the secondary constructor sets to
     * Uri.EMPTY and volume 1.
     */
    override val outputUri: Uri
        get() = additionalAudioSourceUri
    override val isMuted: Boolean
        get() = containsAudio
    override val volume: Float
        get() = additionalAudioSourceVolume
    override val isLooped: Boolean
        get() = false
    /**
     * This is the only settable property, and it writes through to imageSourceUri, which
     * withChanges carries into new items.
     */
    override var previewUri: Uri?
        get() = imageSourceUri
        set(value) {
            imageSourceUri = value
        }
    override val durationUs: Long
        get() = durationMs

    /**
     * Replaces the generated text and adds playFromMs=0 and pipApplied=false, which are fixed
     * values rather than fields.
     */
    override fun toString(): String {
        return "VideoGalleryResource(durationMs=$durationMs, speed=$speed, sourceUri=$sourceUri, album=$album, " +
            "height=$height, width=$width, mimeType=$mimeType, playFromMs=0, playToMs=$playToMs, " +
            "rotation=$rotation, fileMetaRotation=$fileMetaRotation, validationResult=$validationResult, " +
            "type=$type, imageSourceUri=$imageSourceUri, pipApplied=false, " +
            "additionalAudioSourceUri=$additionalAudioSourceUri, " +
            "additionalAudioSourceVolume=$additionalAudioSourceVolume, containsAudio=$containsAudio, " +
            "deletable=$deletable, available=$available, selected=$selected)"
    }

    companion object {
        /**
         * Only duration, validation result, availability and selection can change. Every other
         * field, including the private preview URI, comes from video. A new durationMs leaves
         * playToMs as it was.
         */
        fun withChanges(
            video: VideoGalleryResource,
            durationMs: Long = video.durationMs,
            validationResult: FileStatus? = video.validationResult,
            isAvailable: Boolean = video.available,
            isSelected: Boolean = video.selected
        ) = VideoGalleryResource(
            durationMs = durationMs,
            speed = video.speed,
            sourceUri = video.sourceUri,
            album = video.album,
            height = video.height,
            width = video.width,
            mimeType = video.mimeType,
            playToMs = video.playToMs,
            rotation = video.rotation,
            fileMetaRotation = video.fileMetaRotation,
            validationResult = validationResult,
            type = video.type,
            imageSourceUri = video.imageSourceUri,
            additionalAudioSourceUri = video.additionalAudioSourceUri,
            additionalAudioSourceVolume = video.additionalAudioSourceVolume,
            containsAudio = video.containsAudio,
            deletable = video.deletable,
            available = isAvailable,
            selected = isSelected
        )
    }
}
