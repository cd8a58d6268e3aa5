package app.camera.ui

/**
 * The camera's events that ObserveCameraJob listens to from onViewCreated; [stop] (onDestroyView)
 * detaches that listener from the camera, so a destroyed view no longer gets its frames or photos.
 */
class CameraSessionObserver(private val viewModel: CameraViewModel) {

    fun stop() {
        viewModel.sdkManagerProvider.get().eventListener = null
    }
}
