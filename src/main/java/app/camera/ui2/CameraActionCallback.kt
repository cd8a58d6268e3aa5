package app.camera.ui2

import app.camera.ui.CameraFragment

/**
 * The camera overlay's callback into its screen: the overlay's buttons and gestures reach the
 * camera fragment (and its view model) through it; [setActive] tells the screen that a recording
 * animation runs (true) or has ended (false).
 */
interface CameraActionCallback : ActionCallback {
    val fragment: CameraFragment

    /** DispatchFunction0 kind 1's name of [fragment]. */
    val cameraFragment: CameraFragment get() = fragment

    fun setActive(active: Boolean) {
        fragment.viewModel.setActive(active)
    }
}
