/*
 * Carries the browser's launch options through a Parcel. Equality, hashing and the text form cover
 * all four fields.
 */
package app.garnerex

import android.os.Parcel
import android.os.Parcelable
import app.media3.ContentType
import app.media3.TrackData

class GarneRexArgs(
    val observeActiveAudioTrack: Boolean,
    val lastTrack: TrackData?,
    val trackType: ContentType,
    val minTrackDurationMs: Long
) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GarneRexArgs) return false
        if (observeActiveAudioTrack != other.observeActiveAudioTrack) return false
        if (lastTrack != other.lastTrack) return false
        if (trackType != other.trackType) return false
        if (minTrackDurationMs != other.minTrackDurationMs) return false
        return true
    }
    
    override fun hashCode(): Int {
        var result = observeActiveAudioTrack.hashCode()
        // A null lastTrack contributes 0, and each field is folded in with the multiplier 31.
        result = 31 * result + (lastTrack?.hashCode() ?: 0)
        result = 31 * result + trackType.hashCode()
        result = 31 * result + minTrackDurationMs.hashCode()
        return result
    }
    
    override fun toString(): String {
        return "GarneRexArgs(observeActiveAudioTrack=$observeActiveAudioTrack, lastTrack=$lastTrack, trackType=$trackType, minTrackDurationMs=$minTrackDurationMs)"
    }
    
    /**
     * The order must match createFromParcel: the flag as 1 or 0, then lastTrack (possibly null),
     * then trackType by enum name, then the duration.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (observeActiveAudioTrack) 1 else 0)
        dest.writeParcelable(lastTrack, flags)
        dest.writeString(trackType.name)
        dest.writeLong(minTrackDurationMs)
    }
    
    companion object CREATOR : Parcelable.Creator<GarneRexArgs> {
        override fun createFromParcel(parcel: Parcel): GarneRexArgs {
            // Any nonzero int reads back as true.
            val observeActiveAudioTrack = parcel.readInt() != 0
            val lastTrack = parcel.readParcelable<TrackData>(TrackData::class.java.classLoader)
            // A null name throws here, and ContentType.valueOf throws for a name the enum does not
            // have.
            val trackTypeName = parcel.readString()!!
            val trackType = ContentType.valueOf(trackTypeName)
            val minTrackDurationMs = parcel.readLong()
            return GarneRexArgs(observeActiveAudioTrack, lastTrack, trackType, minTrackDurationMs)
        }

        override fun newArray(size: Int): Array<GarneRexArgs?> = arrayOfNulls(size)
    }
}
