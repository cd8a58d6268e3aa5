/*
 * Bottom-sheet dialog for two volume settings, read lazily from fragment arguments, that reports
 * its result to a SeekListener found when it attaches. The view is built by checking eight
 * required children in order and wrapping them in a binding that lives only between view creation
 * and onDestroyView. Cancelling reports the settings held at that moment, with any unavailable
 * track reported as null. The callback is cleared on detach, so reports after that are skipped.
 */
package app.trimmer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.garnerex.SheetShowListener
import app.databinding.AudioVolumeSheetBinding
import app.R
import app.media3.AdvancedAudioVolumeParams
import app.util4.SdkLog
import app.utils.LogConfig
import com.bumptech.glide.c_2
import dialogs.BaseEditorDialog
import dialogs.DialogWindow

class AdvancedAudioVolumeBottomSheet : BaseEditorDialog() {
    @JvmField
    var binding: AudioVolumeSheetBinding? = null
    @JvmField
    var callback: SeekListener? = null

    /**
     * Each value is computed on first access and then cached; NONE mode does no locking.
     */
    val volumeData: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, ArgReader(this, 0))
    val volumeSettings: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, ArgReader(this, 1))

    /**
     * Casts on every call, so an argument of the wrong type fails here with ClassCastException
     * rather than when the sheet is created.
     */
    fun getSettings(): AdvancedAudioVolumeParams = volumeSettings.value as AdvancedAudioVolumeParams

    override fun onAttach(c: Context) {
        super.onAttach(c)
        val parent = parentFragment
        // The parent fragment takes priority over the host context. When neither implements
        // SeekListener, the callback stays null and only a log entry shows why.
        callback = if (parent is SeekListener) {
            parent
        } else if (context is SeekListener) {
            context as SeekListener
        } else {
            if (context == null) {
                val tag = AdvancedAudioVolumeBottomSheet::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.logger != null) SdkLog.log(tag, "Fragment not attached to host")
            } else {
                val tag = AdvancedAudioVolumeBottomSheet::class.java.simpleName
                val message = "Can not get " + SeekListener::class.java.simpleName + " callback"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) SdkLog.log(tag, message)
            }
            null
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = DialogWindow(requireContext(), theme)
        // Touches outside the sheet do not cancel it, so onCancel fires only on other cancel
        // paths, such as the back key.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener(SheetShowListener(dialog, this, 9))
        return dialog
    }

    override fun onCreateView(i: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = i.inflate(R.layout.il, viewGroup, false)
        // Id of the required child view that is looked up next; reported if it is missing
        var missingId = R.id.gj
        val view: AppCompatSeekBar? = c_2.j(v, R.id.gj)
        if (view != null) {
            missingId = R.id.gk
            val view2: TextView? = c_2.j(v, R.id.gk)
            if (view2 != null) {
                missingId = R.id.gl
                val view3: TextView? = c_2.j(v, R.id.gl)
                if (view3 != null) {
                    missingId = R.id.w2
                    val view4: AppCompatSeekBar? = c_2.j(v, R.id.w2)
                    if (view4 != null) {
                        missingId = R.id.w3
                        val view5: TextView? = c_2.j(v, R.id.w3)
                        if (view5 != null) {
                            missingId = R.id.w4
                            val view6: TextView? = c_2.j(v, R.id.w4)
                            if (view6 != null) {
                                missingId = R.id.xx
                                val view7: AppCompatImageView? = c_2.j(v, R.id.xx)
                                if (view7 != null) {
                                    missingId = R.id.xz
                                    val view8: AppCompatImageView? = c_2.j(v, R.id.xz)
                                    if (view8 != null) {
                                        // The root must be a ConstraintLayout; any other root type
                                        // throws ClassCastException.
                                        val layout = v as ConstraintLayout
                                        binding = AudioVolumeSheetBinding(layout, view, view2, view3, view4, view5, view6, view7, view8)
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returns null; missingId then holds that lookup's id.
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    /**
     * Without a callback nothing is reported, but the cancellation itself still goes ahead.
     */
    override fun onCancel(dialog: DialogInterface) {
        val seekBarCallback = callback ?: return
        seekBarCallback.onRangeSelected(if (getSettings().originalAvailable) getSettings().originalVolume else null, if (getSettings().additionalAvailable) getSettings().additionalVolume else null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views, which can be destroyed while the fragment
        // itself lives on.
        binding = null
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    /**
     * A null view is ignored; otherwise the volume fills the format string's argument.
     */
    fun setVolumeText(view: TextView?, volume: Int) {
        if (view != null) view.setText(getString(R.string.fb, volume))
    }
}
