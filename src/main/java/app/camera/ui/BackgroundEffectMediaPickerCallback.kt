package app.camera.ui

/**
 * The camera screen's side of the background picker (green screen and weatherman): the camera's
 * view model, thumbnails for the visible items, the gallery overlay and the media permission request.
 */
interface BackgroundEffectMediaPickerCallback {
    val viewModel: CameraViewModel
    fun prepareThumbnails(range: IntRange)
    fun showMediaPickerOverlay()
    fun showMediaPermissionsRequest()
}
