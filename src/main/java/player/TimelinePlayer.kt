package player

import app.captions2.PlayerStateHelper
import app.captions2.TimelineUtils
import app.captions2.VideoTimelineManager
import app.editor5.VideoPlaylist
import app.track.VideoRecordRange
import java.util.WeakHashMap
import transition.TransitionData

/**
 * The V2 editor's player as its timeline sets it up: the timeline manager's playlist (clips and
 * transitions) and the player helper that plays the clips.
 */
class TimelinePlayer(val timelineManager: VideoTimelineManager, val helper: PlayerStateHelper?) {

    companion object {
        /**
         * Publishes [videos] with their transition slots (the given [transitions] set on them; none
         * set when null) and hands the clips to the player at [startMs]. [mask] marks defaulted
         * arguments of the callers' calls.
         */
        @JvmStatic
        fun setup(player: TimelinePlayer, videos: List<VideoRecordRange>, transitions: List<TransitionData>?, startMs: Long, @Suppress("UNUSED_PARAMETER") mask: Int) {
            val holder = player.timelineManager.shareManager
            val available = holder.prepareAvailableTransitions(videos)
            val playlistTransitions = if (transitions == null) available else TimelineUtils.mergePlayingEffects(available, transitions)
            holder.notifyData(VideoPlaylist(videos, playlistTransitions, startMs))
            player.helper?.setVideoRanges(startMs.toInt(), videos)
        }
    }
}

private val playerHelpers = WeakHashMap<VideoTimelineManager, PlayerStateHelper>()

/** The player helper that plays this timeline's clips (the editor's view model sets it). */
var VideoTimelineManager.playerHelper: PlayerStateHelper?
    get() = synchronized(playerHelpers) { playerHelpers[this] }
    set(value) = synchronized(playerHelpers) { playerHelpers[this] = value }
