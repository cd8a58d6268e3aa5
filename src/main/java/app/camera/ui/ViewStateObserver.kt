package app.camera.ui

import androidx.lifecycle.Observer
import app.camera.databinding.FragmentCameraBinding
import app.camera.ui2.TimeLineMode

/**
 * The camera screen's recording views as LiveData observers: kind 0 shows the running clip's
 * progress (ms, with the remaining time, as CameraStateObserver's mode 0), any other kind puts a
 * new timeline mode on the overlay's recording timeline.
 */
internal class ViewStateObserver(
    private val kind: Int,
    private val binding: FragmentCameraBinding,
    private val fragment: CameraFragment,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        if (kind == 0) {
            CameraStateObserver(0, binding, fragment)(value)
        } else {
            fragment.timeLineMode = value as TimeLineMode
            binding.cameraOverlayView.setTimeLineMode(fragment.timeLineMode)
        }
    }
}
