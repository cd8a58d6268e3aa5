package camerascreen

/** The template camera screen on top of the video creation activity, told the outcome of its permission request. */
interface TemplateCameraFragment {
    fun onTemplatePermissionsResult(granted: Boolean)
}
