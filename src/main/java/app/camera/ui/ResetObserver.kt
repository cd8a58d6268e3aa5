package app.camera.ui

import androidx.lifecycle.Observer
import app.gallery.host.OnceValue

/**
 * Waits for the camera session's reset (the recordings cleared): [leave] true closes the camera (a
 * back press that discards the clips), false starts over on an empty timeline.
 */
class ResetObserver(private val fragment: CameraFragment, private val leave: Boolean) : Observer<OnceValue<Unit>?> {
    override fun onChanged(value: OnceValue<Unit>?) {
        value?.take() ?: return
        // Once taken, the next reset is another press's: its own observer takes it.
        fragment.viewModel.resetResult.removeObserver(this)
        if (leave) {
            // The activity's Back pops the camera, and finishes once no screen is left.
            fragment.requireActivity().onBackPressed()
            return
        }
        fragment.binding.cameraOverlayView.mainBinding.cameraOverlayTimeline.removeAllViews()
        fragment.viewModel.recordsStack.items.clear()
        fragment.updateVideoDurations()
    }
}
