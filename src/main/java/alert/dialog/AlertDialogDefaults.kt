package alert.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.effects.media.AlertType
import java.lang.ref.WeakReference

/**
 * The short form of [AlertDialogHelper.showAlertDialog] that the screens call: a missing negative or
 * back action does nothing ([defaultsMask] tells which arguments were left out).
 */
object AlertDialogDefaults {
    fun w(
        helper: AlertDialogHelper,
        contextRef: WeakReference<Context>,
        fragmentManager: FragmentManager,
        alertType: AlertType,
        doOnPositive: () -> Any?,
        doOnNegative: (() -> Any?)?,
        doOnBack: (() -> Unit)?,
        defaultsMask: Int
    ) = helper.showAlertDialog(contextRef, fragmentManager, alertType, doOnPositive, doOnNegative ?: {}, doOnBack ?: {})
}
