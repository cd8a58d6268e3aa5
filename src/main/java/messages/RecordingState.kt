package messages

/** A voice-over take started ([isRecording]) or stopped at [positionMs] on the timeline. */
data class RecordingState(val isRecording: Boolean, val positionMs: Int)
