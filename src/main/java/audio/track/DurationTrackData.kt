/*
 * Holds a track's id, title, URI, duration, source, subtitle and a start and end position in
 * milliseconds, and implements Parcelable by hand. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order and with matching types, because the parcel carries no field
 * names.
 */
package audio.track

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * Represents a track with an optional range.
 */

data class DurationTrackData(
    val id: UUID,
    val title: String,
    val uri: Uri,
    val durationMs: Long,
    val source: TrackSource,
    val subtitle: String?,
    val fromMs: Long,
    val toMs: Long,
) : Parcelable {

    /**
     * Used when there is no range: fromMs and toMs are both set to 0.
     */
    constructor(id: UUID, title: String, uri: Uri, durationMs: Long, source: TrackSource, subtitle: String?) : this(
        id, title, uri, durationMs, source, subtitle, 0L, 0L
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DurationTrackData> = object : Parcelable.Creator<DurationTrackData> {
            // Title and Uri are asserted non-null, while a null subtitle stays null.
            // TrackSource.valueOf throws if the stored name matches no constant.
            override fun createFromParcel(parcel: Parcel): DurationTrackData = DurationTrackData(
                parcel.readSerializable() as UUID,
                parcel.readString()!!,
                parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
                parcel.readLong(),
                TrackSource.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )

            override fun newArray(size: Int): Array<DurationTrackData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(id)
        dest.writeString(title)
        dest.writeParcelable(uri, flags)
        dest.writeLong(durationMs)
        dest.writeString(source.name)
        dest.writeString(subtitle)
        dest.writeLong(fromMs)
        dest.writeLong(toMs)
    }
}
