package app.camera.ui

/**
 * Where the camera view model's capture stands: a clip's recording (idle, waiting for its timer,
 * ready, recording, stopping) or a slideshow's creation (idle, active).
 */
sealed interface CaptureStage

object RecordingIdle : CaptureStage

object RecordingPending : CaptureStage

object RecordingReady : CaptureStage

object RecordingInProgress : CaptureStage

object RecordingStopping : CaptureStage

enum class SlideshowState : CaptureStage { IDLE, ACTIVE }
