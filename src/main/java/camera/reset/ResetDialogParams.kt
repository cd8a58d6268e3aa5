/*
 * Carries the settings for ResetDialogFragment and writes them to a Parcel so they can travel in
 * fragment arguments. Reading them back is left to the shared ParamsCreator, which has to read the
 * fields in the same order writeToParcel writes them.
 */
package camera.reset

import alert.dialog.AlertDialogTitleData
import android.os.Parcel
import android.os.Parcelable
import parcel.ParamsCreator

data class ResetDialogParams(
    val isCancelable: Boolean,
    val isCanceledOnTouchOutside: Boolean,
    val screenWidthPercent: Int,
    val titleData: AlertDialogTitleData,
    val description: String,
    val startOverButtonText: String,
    val resetButtonText: String,
    val cancelButtonText: String?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResetDialogParams> = ParamsCreator(12)
    }

    override fun describeContents(): Int = 0

    /**
     * The label starts with "Params(" rather than the class name.
     */
    override fun toString(): String =
        "Params(isCancelable=$isCancelable, isCanceledOnTouchOutside=$isCanceledOnTouchOutside, " +
            "screenWidthPercent=$screenWidthPercent, titleData=$titleData, description=$description, " +
            "startOverButtonText=$startOverButtonText, resetButtonText=$resetButtonText, " +
            "cancelButtonText=$cancelButtonText)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as the ints 1 or 0.
        dest.writeInt(if (isCancelable) 1 else 0)
        dest.writeInt(if (isCanceledOnTouchOutside) 1 else 0)
        dest.writeInt(screenWidthPercent)
        dest.writeParcelable(titleData, flags)
        dest.writeString(description)
        dest.writeString(startOverButtonText)
        dest.writeString(resetButtonText)
        // writeString accepts null, so an absent cancel text survives the round trip.
        dest.writeString(cancelButtonText)
    }
}
