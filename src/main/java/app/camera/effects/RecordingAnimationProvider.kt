package app.camera.effects

/** The camera overlay's record button animation (ProgressIconController): it shows each recording state. */
interface RecordingAnimationProvider {
    fun applyState(recordingState: RecordButtonState)
}
