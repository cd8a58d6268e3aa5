package alert.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.dispatch2.resolveThemeResourceId
import app.effects.media.AlertType
import app.utils.LogConfig
import java.lang.ref.WeakReference

object AlertDialogHelper {

    @JvmStatic
    fun showAlertDialog(
        contextRef: WeakReference<Context>,
        fragmentManager: FragmentManager,
        alertType: AlertType,
        doOnPositive: () -> Unit,
        doOnNegative: () -> Unit,
        doOnBack: () -> Unit,
    ) {
        // The tag must match the one passed to show below, so at most one of these dialogs is
        // shown at a time.
        val existing = fragmentManager.findFragmentByTag("EditorAlertDialogFragment")
        if (existing != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(existing)
            transaction.commit()
        }
        // If the context is gone, the old dialog is still removed but no new one is shown.
        val context = contextRef.get() ?: return
        val title = context.getString(alertType.titleRes)
        val iconResId = context.resolveThemeResourceId(alertType.iconRes)
        val titleData = AlertDialogTitleData(title, iconResId)
        val description = context.getString(alertType.descriptionRes)
        val positiveButtonText = context.getString(alertType.positiveButtonRes)
        // getString never returns null, so the dialog has two buttons unless this string is empty.
        val negativeButtonText = context.getString(alertType.negativeButtonRes)
        // Outside taps and cancelling do not dismiss it, and it takes 85% of the display width.
        val alertDialogParams = AlertDialogParams(
            false, false, 85, titleData, description, positiveButtonText, negativeButtonText
        )
        val editorAlertDialogFragment = EditorAlertDialogFragment()
        editorAlertDialogFragment.arguments = LogConfig.toBundle("EXTRA_ALERT_PARAMS" to alertDialogParams)
        editorAlertDialogFragment.onPositiveClick = doOnPositive
        editorAlertDialogFragment.onNegativeClick = doOnNegative
        editorAlertDialogFragment.onCancel = doOnBack
        editorAlertDialogFragment.show(fragmentManager, "EditorAlertDialogFragment")
    }
}
