package state

import adjust.AdjustTrack
import ui.prirenix.PrireNixViewModel

/**
 * Combines two AI clipping screen states into the value its collector shows, by [kind] (1: the
 * player's position and the track being adjusted give the playback position in that track, its
 * cut start plus the video's position; null while either is unknown). [continuation] is unused.
 */
internal class StateCombiner(
    val viewModel: PrireNixViewModel,
    val continuation: Any?,
    val kind: Int,
) : suspend (Int?, AdjustTrack?) -> Long? {
    override suspend fun invoke(position: Int?, track: AdjustTrack?): Long? {
        if (position == null || track == null) return null
        return track.startPosition + position
    }
}
