/*
 * Dialog fragment that shows a message and one button from the info alert layout. Set message,
 * buttonText and cancelableOnTouchOutside before the dialog is created and the view is bound,
 * since they are read only at those points.
 */
package app.gallery.host

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.R
import app.gallery.alert.FragmentDialogInfoAlertBinding
import by.kirich1409.viewbindingdelegate.viewBinding

class InfoAlertDialogFragment : DialogFragment(R.layout.bnb_dialog_info_alert) {
    var message: String = ""
    var buttonText: String = ""
    var cancelableOnTouchOutside: Boolean = true
    private val binding by viewBinding(FragmentDialogInfoAlertBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.messageView.text = message
        with(binding.buttonView) {
            text = buttonText
            setOnClickListener(ClickHandler(0, this@InfoAlertDialogFragment))
        }
    }

    /**
     * Both default to empty lambdas, so invoking an unset callback does nothing.
     */
    var onConfirm: () -> Unit = {}
    var onCancel: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = HostedDialog(this, requireActivity(), theme, 0).apply {
            setCanceledOnTouchOutside(cancelableOnTouchOutside)
        }.also {
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Requested on the freshly built dialog, before any content is set, as requestFeature
            // requires.
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // The back button then does not dismiss the dialog.
        isCancelable = false
        return dialog
    }
}
