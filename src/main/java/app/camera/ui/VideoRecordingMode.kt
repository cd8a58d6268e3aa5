package app.camera.ui

/** What the camera overlay's record button captures: a video clip or a photo. */
enum class VideoRecordingMode {
    VIDEO,
    PHOTO
}
