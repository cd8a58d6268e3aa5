/*
 * Shows the editor's alert dialog from either string resources or plain text. Both entry points
 * first remove any dialog already shown under the shared tag and build an AlertDialogParams. They
 * then hand it to showDialog, which puts the params in the fragment's arguments and the click
 * actions on the instance before showing it.
 */
package alert.dialog

import android.content.Context
import android.content.res.Resources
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
        doOnPositive: () -> Any?,
        doOnNegative: () -> Any?,
        doOnBack: () -> Unit,
    ) {
        // Runs before the context check, so an earlier dialog is removed even when the context is
        // gone and nothing new is shown.
        removeShownDialog(fragmentManager)
        val context = contextRef.get() ?: return
        val title = context.getString(alertType.titleRes)
        val iconResId = context.resolveThemeResourceId(alertType.iconRes)
        val titleData = AlertDialogTitleData(title, iconResId)
        val description = context.getString(alertType.descriptionRes)
        val positiveButtonText = context.getString(alertType.positiveButtonRes)
        val negativeButtonText = context.getString(alertType.negativeButtonRes)
        // The dialog is neither cancelable nor dismissed by an outside touch, and it spans 85
        // percent of the screen width; on a 1080-pixel-wide screen the fragment makes it 918
        // pixels wide.
        val alertDialogParams = AlertDialogParams(
            false, false, 85, titleData, description, positiveButtonText, negativeButtonText
        )
        // Wrapping each action in a lambda drops its return value so it fits the Unit-returning
        // callbacks.
        showDialog(fragmentManager, alertDialogParams, { doOnPositive() }, { doOnNegative() }, doOnBack)
    }

    /**
     * The same dialog with a given title and message and the system's OK and Cancel labels; without
     * [doOnNegative] it has one button. [defaults] tells which arguments the caller left at their
     * defaults; the actions given decide the buttons.
     */
    @JvmStatic
    fun showAlertDialog(
        fragmentManager: FragmentManager,
        title: String,
        message: String,
        doOnPositive: () -> Any?,
        doOnNegative: (() -> Any?)?,
        defaults: Int,
    ) {
        removeShownDialog(fragmentManager)
        val resources = Resources.getSystem()
        // A null label makes the fragment show a single OK button instead of two.
        val negativeButtonText = doOnNegative?.let { resources.getString(android.R.string.cancel) }
        val alertDialogParams = AlertDialogParams(
            false, false, 85, AlertDialogTitleData(title, 0), message,
            resources.getString(android.R.string.ok), negativeButtonText
        )
        showDialog(fragmentManager, alertDialogParams, { doOnPositive() }, { doOnNegative?.invoke() }, {})
    }

    private fun removeShownDialog(fragmentManager: FragmentManager) {
        // This is the tag showDialog uses, so the lookup finds a dialog left by an earlier call.
        val existing = fragmentManager.findFragmentByTag("EditorAlertDialogFragment")
        if (existing != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(existing)
            transaction.commit()
        }
    }

    private fun showDialog(
        fragmentManager: FragmentManager,
        alertDialogParams: AlertDialogParams,
        doOnPositive: () -> Unit,
        doOnNegative: () -> Unit,
        doOnBack: () -> Unit,
    ) {
        val editorAlertDialogFragment = EditorAlertDialogFragment()
        editorAlertDialogFragment.arguments = LogConfig.toBundle("EXTRA_ALERT_PARAMS" to alertDialogParams)
        // The actions live only on this instance. If the system recreates the fragment, its params
        // come back from the arguments but the actions fall back to the fragment's empty defaults.
        editorAlertDialogFragment.onPositiveClick = doOnPositive
        editorAlertDialogFragment.onNegativeClick = doOnNegative
        editorAlertDialogFragment.onCancel = doOnBack
        editorAlertDialogFragment.show(fragmentManager, "EditorAlertDialogFragment")
    }
}
