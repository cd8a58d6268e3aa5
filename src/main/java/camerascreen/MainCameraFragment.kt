package camerascreen

/** The camera screen on top of the video creation activity, told the outcome of its camera and microphone request. */
interface MainCameraFragment {
    fun onCameraPermissionsResult(granted: Boolean)
}
