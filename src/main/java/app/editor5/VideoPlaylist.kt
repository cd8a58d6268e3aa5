package app.editor5

import app.track.VideoRecordRange
import transition.TransitionData

/**
 * seekPositionMs is -1 unless a seek position is given.
 */
data class VideoPlaylist(
    val videos: List<VideoRecordRange>,
    val transitions: List<TransitionData>,
    val seekPositionMs: Long = -1,
)

/** The playlist of no videos, which the player treats as "nothing to play". */
val PlaylistNone = VideoPlaylist(emptyList(), emptyList())
