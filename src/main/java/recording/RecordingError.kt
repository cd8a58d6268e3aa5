package recording

/** Why a voice-over can't be recorded or kept: too little time after the cursor, or a take shorter than the shortest effect. */
enum class RecordingError {
    TOO_SHORT
}
