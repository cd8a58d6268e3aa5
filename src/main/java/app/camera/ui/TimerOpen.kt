package app.camera.ui

/**
 * A CameraViewState variant whose CameraStates defaults to a new instance; equality compares those
 * states.
 */
data class TimerOpen(val states: CameraStates = CameraStates()) : CameraViewState()
