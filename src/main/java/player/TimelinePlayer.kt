package player

import app.captions2.PlayerStateHelper
import app.captions2.TimelineUtils
import app.track.VideoRecordRange
import transition.TransitionData

/**
 * Sets the V2 editor's playback up for its clips: the shared timeline (TimelineUtils) takes the
 * clips' windows, so restored effects map onto them, the player takes their ranges and seeks to
 * where the music starts. The transitions between clips reach the player with the applied effects;
 * [kind] tells the two setups of a restore apart.
 */
object TimelinePlayer {
    fun setup(
        player: PlayerStateHelper?,
        videos: List<VideoRecordRange>,
        transitions: List<TransitionData>?,
        musicStartMs: Long,
        kind: Int,
    ) {
        TimelineUtils.timeline.update(videos)
        player ?: return
        player.setVideoRanges(0, videos)
        player.seekTo(musicStartMs.toInt())
    }
}
