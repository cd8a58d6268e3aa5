/*
 * Reacts to one-shot camera events from LiveData by showing snackbars, logging, and updating the
 * camera overlay. Each instance handles one event kind chosen by type at construction, and every
 * branch reads the event's content through the OnceValue's take().
 */
package app.camera.ui

import io.ion.app.R

import android.util.Log
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.Observer
import app.camera.databinding.FragmentCameraBinding
import app.dispatch2.showTintedSnackbar
import app.gallery.host.OnceValue
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * Handles one-shot camera events; [type] selects the event: 0 camera error,
 * 1 recording finished, 2 record mode change, anything else an image loading failure.
 */
internal class CameraEventObserver(
    private val binding: FragmentCameraBinding,
    private val type: Int
) : Observer<Any?>
{
    /**
     * Every branch reads content through take(); a null value or null content
     * skips the branch, so nothing is shown or logged.
     */
    override fun onChanged(data:Any?)
    {
        when(type)
        {
            0 -> { (data as OnceValue<*>?)?.take()?.let {
                val cause = it as Throwable
                binding.cameraParentView.showTintedSnackbar(R.string.camera_error_during_camera_operation)
                val message = "Camera error: $cause"
                Log.w("CameraFragment", message, null)
                // The message goes to the remote log only when a remote logger is configured; the
                // logcat warning is written either way.
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("CameraFragment", message)
                }
            }}

            1 -> { (data as OnceValue<*>?)?.take()?.let {
                // The cast is unchecked: element types of the list are not verified here.
                val durations = it as List<Long>
                val message = "cameraRecordingFinished VIDEO_DURATIONS:$durations"
                Log.d("CameraFragment", message)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("CameraFragment", message)
                }
                binding.cameraOverlayView.apply {
                    setVideoDurations(durations)
                    // Progress is reset to 0 after the finished durations are set, and the
                    // timeline animates to the last entry, or to 0 when the list is empty.
                    setVideoRecordingProgress(0)
                    mainBinding.cameraOverlayTimeline.advanceLastEntryAnimation(durations.lastOrNull() ?: 0L)
                }
            }}

            2 -> { (data as OnceValue<*>?)?.take()?.let {
                val recordMode = it as VideoRecordingMode
                binding.cameraOverlayView.apply {
                    when {
                        // The mode is applied at once only when the overlay is laid out with no
                        // layout pending; otherwise it waits for the next layout pass.
                        isLaidOut && isLayoutRequested.not() -> setRecordMode(recordMode)
                        else -> doOnNextLayout {
                            setRecordMode(recordMode)
                        }
                    }
                }
            }}

            else -> { (data as OnceValue<*>?)?.take()?.let { binding.cameraParentView.showTintedSnackbar(R.string.error_failed_to_load_image) } }
        }
    }
}
