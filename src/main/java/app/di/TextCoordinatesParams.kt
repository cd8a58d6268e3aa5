/*
 * Carries a text overlay's position, size, scale and rotation as six floats and makes them
 * Parcelable by hand.
 */
package app.di

import android.os.Parcel
import android.os.Parcelable

data class TextCoordinatesParams(val x: Float, val y: Float, val width: Float, val height: Float, val scale: Float, val rotation: Float) :
    Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the floats in constructor order, and createFromParcel reads them back in that same
     * order, so reordering either side silently swaps fields, for example width with height.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeFloat(x)
            writeFloat(y)
            writeFloat(width)
            writeFloat(height)
            writeFloat(scale)
            writeFloat(rotation)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextCoordinatesParams> = object : Parcelable.Creator<TextCoordinatesParams> {
            override fun createFromParcel(parcel: Parcel): TextCoordinatesParams =
                TextCoordinatesParams(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat())

            override fun newArray(size: Int): Array<TextCoordinatesParams?> = arrayOfNulls(size)
        }
    }
}
