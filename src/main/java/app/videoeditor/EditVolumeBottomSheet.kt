/*
 * Shows a bottom sheet where the user sets an audio volume with a seek bar, starting from the
 * volume and availability carried in its arguments. Dragging updates the shown number, and
 * releasing the thumb sends the value out through onItemChanged. The secondary header button
 * reports the original and chosen volumes through onRangeChanged and then dismisses. A close
 * request, or lifting a finger on the background, sends the original volume back through
 * onItemChanged. The callback is looked up at attach time, and the arguments must be filled before
 * useV2Flag or params is first read.
 */
package app.videoeditor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import app.media3.AdvancedAudioVolumeParams
import app.music.editor.MusicEditCallbacks
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.EditVolumeV2BottomSheetBinding

class EditVolumeBottomSheet : BaseDialogFragment(R.layout.edit_volume_v2_bottom_sheet) {

    /** Gets the touches on the sheet's background, outside its controls (the editor's play button). */
    var onOutsideTouch: (MotionEvent) -> Unit = {}

    /**
     * Set in onAttach. It stays null when neither the parent fragment nor the context implements
     * MusicEditCallbacks, and then every callback?. call in this class does nothing.
     */
    var callback: MusicEditCallbacks? = null

    private val binding: EditVolumeV2BottomSheetBinding by com.bumptech.glide.e_2.V(this, EditVolumeV2BottomSheetBinding::bind)

    /**
     * Read on first use. requireArguments throws if no arguments were set. NONE skips locking,
     * which holds up only while every read happens on one thread.
     */
    val useV2Flag: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(KEY_USE_V2)
    }

    val params: AdvancedAudioVolumeParams by lazy(LazyThreadSafetyMode.NONE) {
        // The cast to a non-null type throws if nothing is stored under KEY_PARAMS.
        requireArguments().getParcelable<AdvancedAudioVolumeParams>(KEY_PARAMS) as AdvancedAudioVolumeParams
    }

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // fromUser is ignored, so progress set from code also refreshes the label whenever the
        // value actually changes.
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            showVolume(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        // Only the release sends the value, so one drag gives a single onItemChanged rather than
        // one per step.
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            seekBar?.let { callback?.onItemChanged(useV2Flag, it.progress) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val message = "Open with params = $params"
        Log.d(TAG, message)
        if (LogConfig.externalLogger != null) {
            SdkLog.log(TAG, message)
        }

        // Without the dim, the screen behind the sheet stays at full brightness.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        with(binding) {
            backgroundView.run {
                updateLayoutParams { height = themeResource }

                setMotionEventListener { event ->
                    onOutsideTouch(event)
                    // Every background event goes to onOutsideTouch first. Only the end of the
                    // gesture (up or cancel) resets the preview to the original volume, so a tap
                    // outside undoes any dragged value.
                    when (event.action) {
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            callback?.onItemChanged(useV2Flag, params.originalVolume)
                        }
                    }
                }
            }

            headerRow.run {
                (tertiaryView as TextView).text = getString(R.string.editor_v2_volume_title)
                (secondaryView as TextView).setOnClickListener {
                    // Sends the starting volume and the seek bar's current progress, then
                    // dismisses.
                    callback?.onRangeChanged(params.originalVolume, seekBar.progress, useV2Flag)
                    dismiss()
                }
                (primaryView as TextView).setOnClickListener {
                    // Closes without calling onPositiveClick.
                    // Cancel closes as the Back key does: the preview back to the original volume, then the dialog's
                    // dismiss listener.
                    close(true)
                }
            }

            labelText.text = getString(if (useV2Flag) R.string.editor_v2_preview_music_volume else R.string.editor_music)

            // Swallows touches so they do not reach the views below
            controlsLayout.setOnTouchListener { _, _ -> true }

            seekBar.run {
                setOnSeekBarChangeListener(seekBarListener)
                progress = params.originalVolume
                // When the original is not available, the bar is disabled but still shows the
                // stored value.
                isEnabled = params.originalAvailable
            }
        }

        // Called directly because assigning a progress equal to the bar's current one fires no
        // change event, which would leave the label unset.
        showVolume(params.originalVolume)
    }

    /**
     * Prefers a parent fragment that implements MusicEditCallbacks, then the host context.
     * Otherwise it logs whether the context was missing or lacked the interface, and leaves
     * callback null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        callback = if (parent is MusicEditCallbacks) {
            parent as MusicEditCallbacks?
        } else if (this.context is MusicEditCallbacks) {
            this.context as MusicEditCallbacks?
        } else {
            if (this.context == null) {
                val tag = EditVolumeBottomSheet::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.externalLogger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val tag = EditVolumeBottomSheet::class.java.simpleName
                val message = "Can not get " + MusicEditCallbacks::class.java.simpleName + " callback"
                Log.e(tag, message, null)
                if (LogConfig.externalLogger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }
    }

    override fun isDismissible(): Boolean = true

    /**
     * Sends the original volume back, undoing whatever value a seek-bar release had previewed.
     */
    override fun onCloseRequested() {
        callback?.onItemChanged(useV2Flag, params.originalVolume)
    }

    /**
     * Shows the raw progress with no scaling. For example, progress 75 shows "75".
     */
    fun showVolume(progress: Int) {
        val message = "Update value = $progress"
        Log.d(TAG, message)
        if (LogConfig.externalLogger != null) {
            SdkLog.log(TAG, message)
        }
        binding.valueText.text = progress.toString()
    }

    companion object : EditorFactory(), FragmentCompanion {
        private const val TAG = "VEV2EditVolume"

        private const val KEY_PARAMS = "EXTRA_VOLUME_PARAMS"
        private const val KEY_USE_V2 = "EDIT_VIDEO_VOLUME"

        /**
         * Fills the two argument keys that useV2Flag and params read lazily.
         */
        fun newInstance(useV2: Boolean, params: AdvancedAudioVolumeParams): EditVolumeBottomSheet {
            val args = Bundle().apply {
                putParcelable(KEY_PARAMS, params)
                putBoolean(KEY_USE_V2, useV2)
            }
            return EditVolumeBottomSheet().also { it.arguments = args }
        }
    }
}
