package app.camera.ui

import app.camera.effects.TimerEntry

/**
 * A CameraViewState variant pairing a required TimerEntry with CameraStates, compared by value.
 */
data class RecordingWithTimerVideo(val timerEntry: TimerEntry, val states: CameraStates) : CameraViewState()
