/*
 * Holds a Parcelable pair of ints that doubles as a time bundle through the `videoIndex` and
 * `positionMs` aliases. The parcel layout is width, then height. Equality and hashing compare both
 * values.
 */
package app.track

import android.os.Parcel
import android.os.Parcelable
import app.garnerex.ParcelCreator

class Dimensions(val width: Int, val height: Int) : Parcelable {

    /** Read as a time bundle: the clip's index on the timeline. */
    val videoIndex: Int get() = width

    /** Read as a time bundle: the position in that clip, in ms. */
    val positionMs: Int get() = height

    /**
     * Reads in the same order that `writeToParcel` writes; changing either side alone would swap
     * the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dimensions) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(21) as Parcelable.Creator<Dimensions>
    }

    /**
     * For example, width 3 and height 1500 print "w=3:1500".
     */
    override fun toString(): String {
        return "w=$width:$height"
    }
}
