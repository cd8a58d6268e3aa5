/*
 * Dialog with cancel, close and delete buttons, each wired to a CaptionsDeleteActionListener with
 * its own selector. On attach it resolves the callback, preferring the parent fragment and then
 * the host context. If neither implements CaptionsDeleteDialogCallback, the callback is left null
 * and an error is logged.
 */
package captions

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import app.databinding.CaptionsDeleteDialogFragmentBinding
import app.gallery.host.BaseDialogFragment
import app.util4.SdkLog
import app.utils.LogConfig
import by.kirich1409.viewbindingdelegate.viewBinding

/**
 * Dialog with the caption delete actions; reports to a [CaptionsDeleteDialogCallback].
 */
class CaptionsDeleteDialog : BaseDialogFragment(2131558437) {

    private val binding: CaptionsDeleteDialogFragmentBinding by viewBinding(CaptionsDeleteDialogFragmentBinding::bind)
    var callback: CaptionsDeleteDialogCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            // The selectors 0, 1 and 2 tell the shared listener class which button was pressed.
            cancelButton.setOnClickListener(CaptionsDeleteActionListener(this@CaptionsDeleteDialog, 0))
            closeButton.setOnClickListener(CaptionsDeleteActionListener(this@CaptionsDeleteDialog, 1))
            deleteButton.setOnClickListener(CaptionsDeleteActionListener(this@CaptionsDeleteDialog, 2))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // The callback is reassigned on every attach, and the parent fragment wins even when the
        // context also implements the interface.
        callback =
            if (parent is CaptionsDeleteDialogCallback) {
                parent
            } else if (this.context is CaptionsDeleteDialogCallback) {
                this.context as CaptionsDeleteDialogCallback
            } else {
                // A null context is logged as not attached and any other context as lacking the
                // callback, and both cases leave the callback null.
                if (this.context == null) {
                    val tag = CaptionsDeleteDialog::class.java.getSimpleName()
                    val message = "Fragment not attached to host"
                    Log.e(tag, message, null)
                    if (LogConfig.remoteLogger != null) {
                        // The remote log is written only when a remote logger is configured, and
                        // the local Log.e is always written.
                        SdkLog.log(tag, message)
                    }
                } else {
                    val tag = CaptionsDeleteDialog::class.java.getSimpleName()
                    val message = ("Can not get " + CaptionsDeleteDialogCallback::class.java.getSimpleName()) + " callback"
                    Log.e(tag, message, null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log(tag, message)
                    }
                }
                null
            }
    }
}
