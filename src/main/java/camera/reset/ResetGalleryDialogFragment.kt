/*
 * Shows a non-cancelable reset dialog with reset and cancel buttons, each wired to a
 * ResetClickListener with kind 0 or 1. On attach it looks for an ApiExceptionParser first in the
 * parent fragment and then in the context, and stores it in callback. The reset listener later
 * casts that callback to CameraFragment. If neither the parent nor the context qualifies, onAttach
 * logs an error and leaves callback null, so reset only dismisses.
 */
package camera.reset

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import app.R
import app.gallery.host.BaseDialogFragment
import app.gallery.host.DismissableDialog
import app.utils.LogConfig
import app.util4.SdkLog
import by.kirich1409.viewbindingdelegate.viewBinding
import databinding.CameraResetGalleryDialogBinding

class ResetGalleryDialogFragment : BaseDialogFragment(R.layout.place_holder_text) {

    private val bindingDelegate = viewBinding<ResetGalleryDialogFragment, CameraResetGalleryDialogBinding>(CameraResetGalleryDialogBinding::bind)
    private val binding: CameraResetGalleryDialogBinding by bindingDelegate

    /**
     * Set in onAttach, and null when no host implements ApiExceptionParser.
     */
    var callback: ApiExceptionParser? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Kind 0 runs the reset path, and kind 1 only dismisses.
        binding.resetButton.setOnClickListener(ResetClickListener(this, 0))
        binding.cancelButton.setOnClickListener(ResetClickListener(this, 1))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        DismissableDialog(requireActivity(), theme, 1).apply {
            // Back and outside touches do not cancel the dialog, which leaves its two buttons to
            // close it.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when {
            // When both the parent fragment and the context implement the interface, the parent
            // fragment wins.
            parentFragment is ApiExceptionParser -> parentFragment as ApiExceptionParser
            getContext() is ApiExceptionParser -> getContext() as ApiExceptionParser
            else -> {
                // Separates a missing context from a host that lacks the interface, so each case
                // logs its own message.
                if (getContext() == null) {
                    val tag = ResetGalleryDialogFragment::class.java.simpleName
                    Log.e(tag, "Fragment not attached to host", null)
                    // The message is forwarded to SdkLog only when LogConfig.handler is set.
                    if (LogConfig.handler != null) {
                        SdkLog.log(tag, "Fragment not attached to host")
                    }
                } else {
                    val tag = ResetGalleryDialogFragment::class.java.simpleName
                    val message = "Can not get ${ApiExceptionParser::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    if (LogConfig.handler != null) {
                        SdkLog.log(tag, message)
                    }
                }
                // Both failure branches end with callback set to null.
                null
            }
        }
    }
}
