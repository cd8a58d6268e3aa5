package app.captions.model

/** What the captions processor reports to the screens while it uploads and transcribes. */
sealed interface CaptionState

/** Processing stands still: not started, failed, or canceled. */
enum class CaptionStates : CaptionState {
    IDLE,
    FAILED,
    CANCELED,
}

/** The upload or transcription could not reach the server. */
data object NoInternetCaptionState : CaptionState

/** Processing goes on; [delayMs] is set when the next step waits that long before it runs. */
data class CaptionProgressState(val delayMs: Int?) : CaptionState

/** Transcription finished with these captions, never an empty list. */
data class CaptionsReadyState(val captions: List<Caption>) : CaptionState
