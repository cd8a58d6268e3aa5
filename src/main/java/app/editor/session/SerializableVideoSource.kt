/*
 * Describes one video clip in a form that can be saved: its URI, play range, rotations, type,
 * audio details and UUID. It converts to a playback range, to a key-value map for JSON, and to a
 * Parcel. Enums are stored by constant name and booleans as 1 or 0. Renaming an enum constant
 * therefore breaks data that was already saved under the old name.
 */
package app.editor.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import app.effects.media.SourceType
import app.track.VideoRecordRange
import com.fenriro.sdk.core.Rotation
import java.util.UUID

data class SerializableVideoSource(
    val sourceUri : Uri,
    val fromPositionMs : Long,
    val toPositionMs : Long,
    val durationMs : Long,
    val rotation : Rotation,
    val fileMetaRotation: Rotation,
    val type : SourceType,
    val pipApplied : Boolean,
    val additionalAudioSourceUri : Uri,
    val containsAudio : Boolean,
    val uuid: UUID) : Parcelable {

    /**
     * Only the stored fields carry over. Speed is always 1, audio volume 0, the image source
     * null and the draw parameters the default ones.
     */
    fun toMediaSource() = VideoRecordRange(
        mediaId = ParcelUuid(uuid),
        durationMs = durationMs,
        speed = 1f,
        sourceUri = sourceUri,
        imageSourceUri = null,
        playFromMs = fromPositionMs,
        playToMs = toPositionMs,
        rotation = rotation,
        fileMetaRotation = fileMetaRotation,
        type = type,
        pipApplied = pipApplied,
        additionalAudioSourceUri = additionalAudioSourceUri,
        additionalAudioSourceVolume = 0f,
        containsAudio = containsAudio
    )

    /**
     * URIs become strings and enums their names, while the UUID goes in as the object itself. The
     * key spelling mixes camelCase with the snake_case "additional_audio_source_uri".
     */
    fun toMap() = mapOf(
        "uri" to sourceUri.toString(),
        "from" to fromPositionMs,
        "to" to toPositionMs,
        "duration" to durationMs,
        "rotation" to rotation.name,
        "fileMetaRotation" to fileMetaRotation.name,
        "type" to type.name,
        "pipApplied" to pipApplied,
        "additional_audio_source_uri" to additionalAudioSourceUri.toString(),
        "containsAudio" to containsAudio,
        "uuid" to uuid
    )

    override fun describeContents() = 0

    /**
     * Fields are written in a fixed order that any reader has to follow exactly; adding a field
     * means changing both sides in the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sourceUri, flags)
        dest.writeLong(fromPositionMs)
        dest.writeLong(toPositionMs)
        dest.writeLong(durationMs)
        dest.writeString(rotation.name)
        dest.writeString(fileMetaRotation.name)
        dest.writeString(type.name)
        // pipApplied is written as an Int, 1 for true and 0 for false, and containsAudio is
        // written the same way below.
        dest.writeInt(if (pipApplied) 1 else 0)
        dest.writeParcelable(additionalAudioSourceUri, flags)
        dest.writeInt(if (containsAudio) 1 else 0)
        // The UUID is written through Java serialization and is the last field in the layout.
        dest.writeSerializable(uuid)
    }

    companion object {
        @JvmField
        val CREATOR = EffectParcelCreator<SerializableVideoSource>(11)
    }
}
