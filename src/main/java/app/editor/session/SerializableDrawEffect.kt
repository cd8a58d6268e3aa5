/*
 * Holds a saved drawing overlay as plain values that can be written to a Parcel. The shared
 * timing, index and placement fields go to the SerializableObjectEffect base, and the drawing
 * itself is referenced only through bitmapUri. toString gives a Draw(...) summary of every field,
 * and writeToParcel lays them out in one fixed order.
 */
package app.editor.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

data class SerializableDrawEffect(
    override val uuid: ParcelUuid,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val creationTimestampMs: Long,
    val bitmapUri: Uri,
) : SerializableObjectEffect(
    uuid,
    coordinatesParams,
    startOnTimelineMs,
    effectDurationMs,
    timelineIndex,
    creationTimestampMs
) {
    override fun describeContents(): Int = 0

    override fun toString(): String =
        "Draw(uuid=$uuid, coordinatesParams=$coordinatesParams, startOnTimelineMs=$startOnTimelineMs, " +
            "effectDurationMs=$effectDurationMs, timelineIndex=$timelineIndex, " +
            "creationTimestampMs=$creationTimestampMs, bitmapUri=$bitmapUri)"

    /**
     * This uses the same leading layout as the other object effects (uuid, placement, start,
     * duration, index, timestamp) with bitmapUri appended last, and readers depend on this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(uuid, flags)
            coordinatesParams.writeToParcel(dest, flags)
            writeLong(startOnTimelineMs)
            writeLong(effectDurationMs)
            writeInt(timelineIndex)
            writeLong(creationTimestampMs)
            writeParcelable(bitmapUri, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableDrawEffect> = EffectParcelCreator(6)
    }
}
