/*
 * Shows a reset confirmation dialog built from ResetDialogParams read out of the fragment
 * arguments, with start-over, reset and optional cancel buttons. Callers set the click lambdas
 * before the view is created: onViewCreated copies each lambda at that moment, so reassigning it
 * later does not change what the button runs. Each button runs its lambda and then dismisses the
 * dialog. onCreateDialog applies the cancel flags and a transparent, untitled window, and onStart
 * sizes the width as a share of the screen.
 */
package camera.reset

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.R
import app.gallery.host.BackPressDialog
import by.kirich1409.viewbindingdelegate.viewBinding
import databinding.CameraResetDialogBinding

class ResetDialogFragment : DialogFragment(R.layout.guideline_text) {

    private val bindingDelegate = viewBinding<ResetDialogFragment, CameraResetDialogBinding>(CameraResetDialogBinding::bind)
    private val binding: CameraResetDialogBinding by bindingDelegate

    var onStartOverClick: () -> Unit = {}
    var onResetClick: () -> Unit = {}
    var onCancelClick: () -> Unit = {}
    var onDismissClick: () -> Unit = {}

    /**
     * Read once, on first access. It throws IllegalStateException if there are no arguments or if
     * the params are not stored under the class name key.
     */
    private val params by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ResetDialogParams>(ResetDialogParams::class.java.name)
            ?: error("missing required arguments")
    }

    override fun onStart() {
        super.onStart()
        // Example: a screenWidthPercent of 80 on a 1080 px wide display gives a ratio of 0.8 and a
        // width of 864 px, while the height wraps its content.
        val ratio = params.screenWidthPercent.toFloat() / 100f
        val width = (Resources.getSystem().displayMetrics.widthPixels * ratio).toInt()
        // If no dialog exists yet, the safe calls make this do nothing.
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(params) {
            val titleData = this.titleData
            val messageText = this.description

            binding.alertTitleText.text = titleData.title
            // An icon id of 0 means the title has no icon
            titleData.iconResId.takeIf { it != 0 }?.let { resId ->
                binding.alertTitleText.setCompoundDrawablesWithIntrinsicBounds(null, requireContext().getDrawable(resId), null, null)
            }

            // An empty description hides the text view instead of leaving a blank gap.
            binding.alertDescriptionText.isVisible = messageText.isNotEmpty()
            binding.alertDescriptionText.text = messageText

            val startOverClick = onStartOverClick
            binding.alertStartOverButton.text = this.startOverButtonText
            binding.alertStartOverButton.setOnClickListener {
                startOverClick()
                dismiss()
            }

            val resetClick = onResetClick
            binding.alertResetButton.text = this.resetButtonText
            binding.alertResetButton.setOnClickListener {
                resetClick()
                dismiss()
            }

            // A null cancel text hides the cancel button and leaves onCancelClick unwired.
            val cancelText = this.cancelButtonText
            if (cancelText != null) {
                val cancelClick = onCancelClick
                binding.alertCancelButton.text = cancelText
                binding.alertCancelButton.setOnClickListener {
                    cancelClick()
                    dismiss()
                }
            } else {
                binding.alertCancelButton.isVisible = false
            }
        }
    }

    /**
     * The cancel flags come from params. requestFeature has to run before any content is set,
     * which is why it is applied here while the dialog is being created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BackPressDialog(this, requireActivity(), theme, 2).apply {
            setCancelable(params.isCancelable)
            setCanceledOnTouchOutside(params.isCanceledOnTouchOutside)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

    companion object
}
