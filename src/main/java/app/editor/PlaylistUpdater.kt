package app.editor

import app.audio.browser.Track
import app.garnerex.CancelledState
import app.garnerex.ErrorState
import app.garnerex.FinishedState
import app.garnerex.GarneRexState
import app.garnerex.StoppedState

/**
 * A music browser's track list against the player's state: once playback has stopped, finished,
 * failed or been cancelled, no track is flagged playing; in any other state the items stay as they are.
 */
object PlaylistUpdater {
    fun update(items: List<*>, state: GarneRexState): List<*> {
        val ended = state is StoppedState || state is FinishedState || state is ErrorState || state is CancelledState
        if (!ended) return items
        return items.map { item -> if (item is Track && item.isPlaying) item.copy(isPlaying = false) else item }
    }
}
