package app.camera.ui

/** A photo taken from the camera's frames: REQUESTED until the saved frame comes back, then IDLE. */
enum class CaptureState {
    IDLE,
    REQUESTED,
}
