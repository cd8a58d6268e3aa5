/*
 * Shows an alert dialog built entirely from the AlertDialogParams stored in its arguments.
 * onCreateDialog applies the cancel flags and clears the window background, and onViewCreated
 * fills in the title, icon, text and buttons. onStart sizes the window to a share of the screen
 * width. The click actions come from fields that the creator sets.
 */
package alert.dialog

import android.app.Dialog
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.gallery.host.BackPressDialog
import app.gallery.host.ViewBindingFactory
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import com.bumptech.glide.e_2
import gallery.DispatchingClickListener

class EditorAlertDialogFragment : DialogFragment(2131558495) {

    /**
     * These do nothing until the creator assigns them before showing the dialog.
     */
    var onPositiveClick: () -> Unit = {}
    var onNegativeClick: () -> Unit = {}
    var onCancel: () -> Unit = {}

    private val binding: FragmentDialogAlertBinding by e_2.V(this, ViewBindingFactory(1, 1))

    /**
     * The params are read lazily and without locking, which fits the main-thread lifecycle
     * callbacks; the !! throws if the arguments lack them.
     */
    private val params: AlertDialogParams by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<AlertDialogParams>(EXTRA_ALERT_PARAMS)!!
    }

    override fun onStart() {
        super.onStart()
        // For example, 85 percent on a 1080-pixel-wide display gives 0.85 × 1080 = 918 pixels.
        val widthFraction = params.screenWidthPercent.toFloat() / 100
        val width = Resources.getSystem().displayMetrics.widthPixels * widthFraction
        dialog?.window?.setLayout(width.toInt(), -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewBinding = binding
        val alertParams = params
        val titleData = alertParams.titleData
        val negativeButtonText = alertParams.negativeButtonText
        val positiveButtonText = alertParams.positiveButtonText
        val description = alertParams.description
        viewBinding.alertTitleText.text = titleData.title
        // A zero icon resource means the title has no icon
        titleData.iconResId.takeIf { it != 0 }?.let { iconResId ->
            viewBinding.alertTitleText.setCompoundDrawablesWithIntrinsicBounds(
                null, requireContext().getDrawable(iconResId), null, null
            )
        }
        // An empty description hides its text view entirely.
        viewBinding.alertDescriptionText.visibility = if (description.length > 0) View.VISIBLE else View.GONE
        viewBinding.alertDescriptionText.text = description
        viewBinding.alertPositiveButton.text = positiveButtonText
        viewBinding.alertPositiveButton.setOnClickListener(DispatchingClickListener(3, this, onPositiveClick))
        // With a non-empty negative label both buttons are wired up and the method ends here.
        if (negativeButtonText != null && negativeButtonText.length != 0) {
            viewBinding.alertNegativeButton.text = negativeButtonText
            viewBinding.alertNegativeButton.setOnClickListener(DispatchingClickListener(3, this, onNegativeClick))
            return
        }
        // Without a negative button a single "okay" button replaces the positive one
        viewBinding.alertNegativeButton.visibility = View.GONE
        viewBinding.alertPositiveButton.visibility = View.GONE
        viewBinding.alertOkayButton.visibility = View.VISIBLE
        viewBinding.alertOkayButton.text = positiveButtonText
        viewBinding.alertOkayButton.setOnClickListener(DispatchingClickListener(3, this, onPositiveClick))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val backPressDialog: Dialog = BackPressDialog(this, requireActivity(), theme, 1)
        // Both flags come from params; the helper passes false for each, so an outside touch does
        // not dismiss the dialog.
        backPressDialog.setCancelable(params.isCancelable)
        backPressDialog.setCanceledOnTouchOutside(params.isCanceledOnTouchOutside)
        val window = backPressDialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0))
            window.requestFeature(1)
        }
        return backPressDialog
    }

    companion object {
        /**
         * The helper writes the params under this same literal key, so the two must stay in step.
         */
        const val EXTRA_ALERT_PARAMS = "EXTRA_ALERT_PARAMS"
    }
}
