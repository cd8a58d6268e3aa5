/*
 * Holds a saved blur region of the timeline as plain values that can be written to a Parcel and
 * turned back into a live BlurEffect. The shared timing, index and placement fields go to the
 * SerializableObjectEffect base, while the title, type string, bitmap URI and square size are kept
 * here. createEffect maps the stored type string to a circle or square shape, renders a mask for
 * the given video size and builds the effect from it. writeToParcel fixes the field order used in
 * the parcel.
 */
package app.editor.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Size
import app.effects.model.BlurEffect
import app.effects.model.EffectTypes
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import app.effects.model.BlurEffect.ShapeType
import app.graphics.BlurShapes

data class SerializableBlurEffect(
    override val uuid: ParcelUuid,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val creationTimestampMs: Long,
    val title: String,
    val titleIndex: Int,
    val type: String,
    val bitmapUri: Uri,
    val squareSize: Int
) : SerializableObjectEffect(
    uuid,
    coordinatesParams,
    startOnTimelineMs,
    effectDurationMs,
    timelineIndex,
    creationTimestampMs
) {
    fun createEffect(videoSize: Size): BlurEffect? {
        // The first matching check wins, so a type string accepted by both checks becomes a
        // circle. A string that matches neither yields null, and the whole method then returns
        // null without drawing any mask.
        val effectType: ShapeType? = when {
            EffectTypes.isFirstEffectType(type) -> ShapeType.Circle
            EffectTypes.isSecondEffectType(type) -> ShapeType.Square
            else -> null
        }
        return effectType?.let { shapeType ->
            val bitmap = BlurShapes.createBlurMask(
                videoSize.width,
                videoSize.height,
                coordinatesParams,
                shapeType
            )
            BlurEffect(
                uuid,
                startOnTimelineMs,
                effectDurationMs,
                timelineIndex,
                coordinatesParams,
                creationTimestampMs,
                false,
                title,
                titleIndex,
                shapeType,
                bitmap,
                squareSize
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "Blur(uuid=$uuid, coordinatesParams=$coordinatesParams, startOnTimelineMs=$startOnTimelineMs, " +
            "effectDurationMs=$effectDurationMs, timelineIndex=$timelineIndex, " +
            "creationTimestampMs=$creationTimestampMs, title=$title, titleIndex=$titleIndex, type=$type, " +
            "bitmapUri=$bitmapUri, squareSize=$squareSize)"

    /**
     * Each field is written in a fixed sequence: uuid and bitmapUri go in as nested parcelables
     * and coordinatesParams is written inline. A Parcel is read back by position, so reordering or
     * adding a write here needs the same change wherever this type is read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(uuid, flags)
            coordinatesParams.writeToParcel(dest, flags)
            writeLong(startOnTimelineMs)
            writeLong(effectDurationMs)
            writeInt(timelineIndex)
            writeLong(creationTimestampMs)
            writeString(title)
            writeInt(titleIndex)
            writeString(type)
            writeParcelable(bitmapUri, flags)
            writeInt(squareSize)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableBlurEffect> = EffectParcelCreator(5)
    }
}
