/*
 * Carries everything the alert fragment needs to draw itself, as a Parcelable so it can travel in
 * fragment arguments.
 */
package alert.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlertDialogParams(
    val isCancelable: Boolean,
    val isCanceledOnTouchOutside: Boolean,
    val screenWidthPercent: Int,
    val titleData: AlertDialogTitleData,
    val description: String,
    val positiveButtonText: String,
    val negativeButtonText: String?,
) : Parcelable {

    /**
     * The output is labelled "Params" rather than with the class name.
     */
    override fun toString(): String =
        "Params(isCancelable=$isCancelable, isCanceledOnTouchOutside=$isCanceledOnTouchOutside, " +
            "screenWidthPercent=$screenWidthPercent, titleData=$titleData, description=$description, " +
            "positiveButtonText=$positiveButtonText, negativeButtonText=$negativeButtonText)"
}
