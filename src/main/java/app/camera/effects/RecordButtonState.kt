package app.camera.effects

/** The states of a recording that the record button animates. */
enum class RecordButtonState {
    IDLE,
    STARTED,
    RECORDING,
    PAUSED,
    STOPPED
}

/** A change of the recording that the record button animates: start, progress, or nothing recorded. */
sealed interface RecordingTransition

object RecordingStartEvent : RecordingTransition

/** [duration] is how long the recording has run, in milliseconds. */
data class RecordingProgressEvent(val duration: Long) : RecordingTransition

object RecordingEmptyEvent : RecordingTransition
