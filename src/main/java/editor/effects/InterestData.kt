/*
 * Parcelable holder of one interest string, compared, hashed and printed by that string alone.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator

class InterestData(
    val interest: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the string goes into the parcel, so the reading side must read back exactly one
        // string.
        dest.writeString(interest)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InterestData) return false

        if (interest != other.interest) return false

        return true
    }

    override fun hashCode(): Int {
        return interest.hashCode()
    }

    override fun toString(): String {
        return "InterestData(interest=$interest)"
    }

    companion object {
        /**
         * The creator comes from ParcelCreator with id 16 and is cast unchecked to this type.
         */
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(16) as Parcelable.Creator<InterestData>
    }

}
