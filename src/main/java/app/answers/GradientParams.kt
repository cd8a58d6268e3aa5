/*
 * Parcelable gradient background made of a start and an end color resource id, one of the two
 * Background variants the swatches switch on.
 */
package app.answers

import android.os.Parcel
import app.parcel2.ParcelCreator

data class GradientParams(val startColorResId: Int, val endColorResId: Int) : Background() {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator(23)
    }

    override fun describeContents() = 0

    override fun toString(): String =
        "Gradient(startColorResId=$startColorResId, endColorResId=$endColorResId)"

    /**
     * Writes start before end, so any reader of this parcel must take the two ints in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(startColorResId)
        writeInt(endColorResId)
    }
}
