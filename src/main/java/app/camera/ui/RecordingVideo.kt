package app.camera.ui

/**
 * A CameraViewState variant holding CameraStates, a new instance by default, compared by value.
 */
data class RecordingVideo(val states: CameraStates = CameraStates()) : CameraViewState()
