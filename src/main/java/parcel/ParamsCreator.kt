package parcel

import alert.dialog.AlertDialogTitleData
import android.os.Parcel
import android.os.Parcelable
import camera.reset.ResetDialogParams

/**
 * One [Parcelable.Creator] for the dialogs' parameter classes, chosen by [kind]: 12 reads a
 * [ResetDialogParams] in the order its writeToParcel writes.
 */
class ParamsCreator<T>(private val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        12 -> ResetDialogParams(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readParcelable(AlertDialogTitleData::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
        )
        else -> throw IllegalArgumentException("Unknown params kind $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        12 -> arrayOfNulls<ResetDialogParams>(size)
        else -> throw IllegalArgumentException("Unknown params kind $kind")
    } as Array<T?>
}
