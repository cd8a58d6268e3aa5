/*
 * Wraps one TrackValidationResult as a Parcelable, taking equality and hash from that value alone.
 * Its parcel form holds only the constant's name, which ParcelCreator index 0 reads back.
 */
package app.garnerex

import android.os.Parcel
import android.os.Parcelable
import app.media3.TrackValidationResult

class BrokenResult(val result: TrackValidationResult) : ParcelableBase() {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrokenResult) return false
        return result == other.result
    }

    override fun hashCode(): Int {
        return result.hashCode()
    }

    override fun toString(): String {
        return "BrokenOrUnsupported(result=$result)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the enum name is written, so branch 0 of ParcelCreator has to read exactly one
        // string back.
        dest.writeString(result.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrokenResult> = ParcelCreator(0) as Parcelable.Creator<BrokenResult>
    }
}
