/*
 * Pairs a `VideoRecordRange` with a position in ms as a Parcelable. The parcel holds the range's
 * own fields first, then the position as a long. Equality and hashing cover both.
 */
package app.track

import android.os.Parcel
import android.os.Parcelable
import app.garnerex.ParcelCreator
import kotlinx.parcelize.parcelableCreator

class TimedVideo(val video: VideoRecordRange, val positionMs: Long) : Parcelable {

    /**
     * Reads the range through its parcelize creator before the long, mirroring the write order in
     * `writeToParcel`.
     */
    constructor(parcel: Parcel) : this(
        parcelableCreator<VideoRecordRange>().createFromParcel(parcel),
        parcel.readLong(),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        video.writeToParcel(dest, flags)
        dest.writeLong(positionMs)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimedVideo) return false
        if (video != other.video) return false
        if (positionMs != other.positionMs) return false
        return true
    }

    override fun hashCode(): Int {
        var result = video.hashCode()
        result = 31 * result + positionMs.hashCode()
        return result
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(20) as Parcelable.Creator<TimedVideo>
    }

    override fun toString(): String {
        // For example, "1500 -> " followed by the range's data-class string.
        return "$positionMs -> ${video.toString()}"
    }
}
