/*
 * Holds a dialog title and its icon resource; zero means no icon.
 */
package alert.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlertDialogTitleData(
    val title: String,
    val iconResId: Int,
) : Parcelable
