/*
 * Parcelable page position made of an index and a count, written as two ints in that order, so a
 * reader must take them in the same order.
 */
package app.audio.browser

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator

data class PaginationParams(val index: Int, val count: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeInt(count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaginationParams> = ParcelCreator(21) as Parcelable.Creator<PaginationParams>
    }
}
