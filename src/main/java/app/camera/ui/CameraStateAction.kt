/*
 * Runs one of three view-model actions chosen by caseIndex. 0 starts or stops video recording, 1
 * reads a recording preference, and any other value starts or stops slideshow capture. A recording
 * that is stopped too early is not stopped at once: the stop is deferred through the view model's
 * main handler until the recorded chunk reaches the configured minimum.
 */
package app.camera.ui

import app.camera.ui.CameraStates
import app.math.MathUtils
import app.camera.util.CameraImageUtils

/**
 * Action on the camera view model, selected by [caseIndex].
 */
internal class CameraStateAction(
    private val caseIndex: Int,
    private val viewModel: CameraViewModel
) : () -> Any {
    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                val status = viewModel.recordingState
                val cameraConfig = viewModel.cameraConfig
                val mainHandler = viewModel.mainHandler
                val mainLooper = viewModel.delayedAction
                // Ready and Stopping states ignore the call, and Pending cancels the countdown and
                // drops back to idle.
                when (status) {
                    is RecordingReady,
                    is RecordingStopping,
                        -> Unit

                    is RecordingPending -> {
                        viewModel.cancelCountdown()
                        viewModel.recordingState = RecordingIdle
                        viewModel.resetState()
                    }

                    else -> {
                        // When recording can start, the state becomes Ready and a start state goes
                        // to handleState. Otherwise only a recording in progress is acted on.
                        if (viewModel.canStartRecording()) {
                            viewModel.recordingState = RecordingReady
                            viewModel.isTimerRunning = false
                            viewModel.handleState(VideoRecordingStartState())
                        } else {
                            if (viewModel.recordingState is RecordingInProgress) {
                                // While a deferred stop is queued, isCapturePending keeps further
                                // calls from scheduling another one.
                                if (!viewModel.isCapturePending) {
                                    if (viewModel.recordedChunkMs() < cameraConfig.minRecordedChunkVideoDurationMs) {
                                        viewModel.isCapturePending = true
                                        // Removing the action before posting leaves at most one
                                        // copy of it queued on the handler.
                                        mainHandler.removeCallbacks(mainLooper)
                                        // The remaining time is scaled by the speed value. For
                                        // example, with value 2, a 1000 ms minimum and 400 ms
                                        // recorded, the stop is posted 2 × 600 = 1200 ms later.
                                        val delayTime = viewModel.requireSpeed().value * (cameraConfig.minRecordedChunkVideoDurationMs - viewModel.recordedChunkMs())
                                        mainHandler.postDelayed(mainLooper, MathUtils.roundToLong(delayTime))
                                    } else {
                                        mainHandler.removeCallbacks(mainLooper)
                                        viewModel.resetState()
                                        viewModel.stopRecording()
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            // Case 1 returns the stored flag, which defaults to true when absent. The other cases
            // return Unit.
            1 -> return CameraImageUtils.getPreference(viewModel.cameraPreferenceManager.preferences.sharedPreferences, "ENABLE_RECORDING_WITHOUT_MASK", true) as Boolean
            else -> {
                if (viewModel.canCreateSlideshow()) {
                    viewModel.slideshowState = SlideshowState.ACTIVE
                    viewModel.isTimerRunning = false
                    viewModel.handleState(
                        PhotoCapturingStartState(
                            CameraStates()
                        )
                    )
                } else {
                    // Only an ACTIVE slideshow is reset to IDLE. Any other state leaves the view
                    // model untouched.
                    if (viewModel.slideshowState == SlideshowState.ACTIVE) {
                        viewModel.slideshowState = SlideshowState.IDLE
                        viewModel.resetState()
                    }
                }
                return Unit
            }
        }
    }
}
