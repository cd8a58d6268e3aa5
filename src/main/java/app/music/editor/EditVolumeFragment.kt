package app.music.editor

import by.kirich1409.viewbindingdelegate.viewBinding
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.garnerex.SheetShowListener
import app.databinding.FragmentEditVolumeBinding
import app.util4.SdkLog
import app.utils.LogConfig
import dialogs.BaseEditorDialog
import dialogs.DialogWindow

class EditVolumeFragment : BaseEditorDialog(2131558498) {

    companion object

    var callback: EditVolumeCallback? = null

    val binding by viewBinding(FragmentEditVolumeBinding::bind)

    /**
     * These lazies are unsynchronized, so they must only be read from one thread.
     */
    val trackIndex = lazy(LazyThreadSafetyMode.NONE, ArgumentReader(this, 0))

    val volumeEnabled = lazy(LazyThreadSafetyMode.NONE, ArgumentReader(this, 1))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built directly with the theme rather than taken from the base class, so outside
        // taps can be disabled before it shows.
        return DialogWindow(requireContext(), theme).apply {
            setCanceledOnTouchOutside(false)
            setOnShowListener(SheetShowListener(this, this@EditVolumeFragment, 6))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is taken from the parent fragment first, then from the host context
        callback = if (parentFragment is EditVolumeCallback) {
            parentFragment as EditVolumeCallback
        } else if (this.context is EditVolumeCallback) {
            this.context as EditVolumeCallback
        } else {
            // Either way the callback ends up null, and calls made through callback?. become
            // no-ops.
            if (this.context == null) {
                val tag = EditVolumeFragment::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                // The external logger is used only when one is configured; Log.e always runs.
                if (LogConfig.externalLogger != null) {
                    SdkLog.error(tag, "Fragment not attached to host")
                }
            } else {
                val tag = EditVolumeFragment::class.java.simpleName
                val message = "Can not get ${EditVolumeCallback::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.externalLogger != null) {
                    SdkLog.error(tag, message)
                }
            }
            null
        }
    }

    override fun onDetach() {
        // The callback is cleared so no reference to the parent or host is kept after detaching.
        callback = null
        super.onDetach()
    }
}
