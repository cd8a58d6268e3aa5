package app.editor5

/**
 * seekPositionMs is -1 unless a seek position is given.
 */
internal data class VideoPlaylist(
    val videos: List<OutputVideo>,
    val transitions: List<OutputTransition>,
    val seekPositionMs: Long = -1,
)
