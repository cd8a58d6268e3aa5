/*
 * Holds a saved sticker on the timeline as plain values that can be written to a Parcel. Its
 * constructor parameters come in a different order from the other object effects. hashCode,
 * toString and writeToParcel all use the shared uuid-first layout, followed by uri, title, isHiRes
 * and hiResUrl. The shared timing, index and placement fields are passed to the
 * SerializableObjectEffect base.
 */
package app.editor.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

data class SerializableStickerEffect(
    override val timelineIndex: Int,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val creationTimestampMs: Long,
    val uri: Uri,
    override val uuid: ParcelUuid,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    val title: String,
    val hiResUrl: String,
    val isHiRes: Boolean
) :
    SerializableObjectEffect(
        uuid,
        coordinatesParams,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        creationTimestampMs
    ) {

    override fun describeContents(): Int = 0

    // Properties are combined in serialization order, not constructor order.
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 before adding the next property's hash, so
        // swapping two properties generally changes the result.
        var result = uuid.hashCode()
        result = 31 * result + coordinatesParams.hashCode()
        result = 31 * result + startOnTimelineMs.hashCode()
        result = 31 * result + effectDurationMs.hashCode()
        result = 31 * result + timelineIndex.hashCode()
        result = 31 * result + creationTimestampMs.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + isHiRes.hashCode()
        result = 31 * result + hiResUrl.hashCode()
        return result
    }

    override fun toString(): String =
        "Sticker(uuid=$uuid, coordinatesParams=$coordinatesParams, startOnTimelineMs=$startOnTimelineMs, " +
            "effectDurationMs=$effectDurationMs, timelineIndex=$timelineIndex, " +
            "creationTimestampMs=$creationTimestampMs, uri=$uri, title=$title, isHiRes=$isHiRes, " +
            "hiResUrl=$hiResUrl)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uuid, flags)
        coordinatesParams.writeToParcel(dest, flags)
        dest.writeLong(startOnTimelineMs)
        dest.writeLong(effectDurationMs)
        dest.writeInt(timelineIndex)
        dest.writeLong(creationTimestampMs)
        dest.writeParcelable(uri, flags)
        dest.writeString(title)
        // The flag is stored as an int, 1 for true and 0 for false, so a reader has to compare
        // that int to recover isHiRes.
        dest.writeInt(if (isHiRes) 1 else 0)
        dest.writeString(hiResUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableStickerEffect> = EffectParcelCreator(7)
    }
}
