/*
 * Parcelable single-color background holding one color resource id, the Background variant whose
 * color a swatch draws directly.
 */
package app.answers

import android.os.Parcel
import app.parcel2.ParcelCreator

data class SolidParams(val colorResId: Int) : Background() {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator(24)
    }

    override fun describeContents() = 0

    override fun toString(): String = "Solid(colorResId=$colorResId)"

    /**
     * Writes only the color id, so the parcel holds a single int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(colorResId)
    }
}
