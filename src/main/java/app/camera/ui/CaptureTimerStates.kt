package app.camera.ui

/** A video recording is starting: the controls and bottom bar hide. */
data class VideoRecordingStartState(val states: CameraStates = CameraStates()) : CameraViewState()

/** The countdown before a video recording runs. */
data class VideoTimerState(val states: CameraStates = CameraStates()) : CameraViewState()

/** One second of the countdown before a video recording: [tick] seconds are left. */
data class VideoTimerTickState(val tick: Int, val states: CameraStates = CameraStates()) : CameraViewState()

/** The countdown before a photo is taken. */
data class PhotoTimerState(val states: CameraStates = CameraStates()) : CameraViewState()

/** One second of the countdown before a photo: [tick] seconds are left. */
data class PhotoTimerTickState(val tick: Int, val states: CameraStates = CameraStates()) : CameraViewState()

/** A photo is being taken: the controls and bottom bar hide. */
data class PhotoCapturingStartState(val states: CameraStates = CameraStates()) : CameraViewState()
