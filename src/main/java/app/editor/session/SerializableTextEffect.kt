/*
 * Holds a saved text overlay as plain values that can be written to a Parcel. The shared timing,
 * index and placement fields go to the SerializableObjectEffect base, the rendered text is
 * referenced by bitmapUri, and the styling is kept in a TextAppearanceParams. writeToParcel writes
 * the base fields first, then the URI, then the appearance parameters inline.
 */
package app.editor.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import jallalio.TextAppearanceParams

data class SerializableTextEffect(
    override val uuid: ParcelUuid,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val creationTimestampMs: Long,
    @JvmField
    val bitmapUri: Uri,
    val appearanceParams: TextAppearanceParams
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
        "Text(uuid=$uuid, coordinatesParams=$coordinatesParams, startOnTimelineMs=$startOnTimelineMs, " +
            "effectDurationMs=$effectDurationMs, timelineIndex=$timelineIndex, " +
            "creationTimestampMs=$creationTimestampMs, bitmapUri=$bitmapUri, appearanceParams=$appearanceParams)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(uuid, flags)
            coordinatesParams.writeToParcel(dest, flags)
            writeLong(startOnTimelineMs)
            writeLong(effectDurationMs)
            writeInt(timelineIndex)
            writeLong(creationTimestampMs)
            writeParcelable(bitmapUri, flags)
            // The appearance params write their own fields straight into this parcel with no
            // length or type marker, so they must be read back last and in their own order.
            appearanceParams.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableTextEffect> = EffectParcelCreator(8)
    }
}
