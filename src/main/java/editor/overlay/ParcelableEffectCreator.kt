/*
 * Rebuilds BrushParams objects from a parcel and creates arrays of them.
 */
package editor.overlay

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ParcelableEffectCreator : Parcelable.Creator<BrushParams> {
    /**
     * Reads a float, two ints and a Uri in that order; the writer must use the same order, or the
     * fields come out shifted.
     */
    override fun createFromParcel(parcel: Parcel): BrushParams {
        return BrushParams(
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readParcelable<Uri>(BrushParams::class.java.classLoader)
        )
    }

    override fun newArray(size: Int): Array<BrushParams?> {
        return arrayOfNulls(size)
    }
}
