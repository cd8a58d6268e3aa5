/*
 * Holds brush size, opacity, color and a line Uri, and writes them to and reads them from a Parcel
 * by hand.
 */
package editor.overlay

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class Params(
    val brushSize: Float,
    val opacity: Int,
    val color: Int,
    val lineUri: Uri
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order is float, int, int, Uri; createFromParcel must read in the same order, or
     * the fields get mixed up.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeFloat(brushSize)
            writeInt(opacity)
            writeInt(color)
            writeParcelable(lineUri, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Params> = object : Parcelable.Creator<Params> {
            override fun createFromParcel(source: Parcel): Params = source.run {
                Params(
                    brushSize = readFloat(),
                    opacity = readInt(),
                    color = readInt(),
                    lineUri = readParcelable<Uri>(Uri::class.java.classLoader)!!,
                )
            }

            // Array slots start as null for the caller to fill.
            override fun newArray(size: Int): Array<Params?> = arrayOfNulls(size)
        }
    }
}
