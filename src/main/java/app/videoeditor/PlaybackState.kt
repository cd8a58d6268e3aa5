package app.videoeditor

/**
 * Text fields are already formatted; playerPositionMs is narrowed to Int when applied to the
 * timeline.
 */
data class UiState(
    val playbackProgress: Int,
    val playbackProgressText: String,
    val playingValue: String,
    val totalDurationValue: String,
    val playerPositionMs: Long
)

/** The playback state under the name its collectors use. */
typealias PlaybackState = UiState

