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
        if (leave) {
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            return
        }
        fragment.binding.cameraOverlayView.mainBinding.cameraOverlayTimeline.removeAllViews()
        fragment.viewModel.recordsStack.items.clear()
        fragment.updateVideoDurations()
    }
}
