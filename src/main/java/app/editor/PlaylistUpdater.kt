package app.editor

import app.garnerex.CancelledState
import app.garnerex.ErrorState
import app.garnerex.FinishedState
import app.garnerex.StoppedState
import app.media3.PlaybackState
import audio.track.TrackState

/** The music browser's playlist as the preview player's state changes it. */
object PlaylistUpdater {
    /** Once the preview has finished, stopped, been cancelled or failed, no track of [items] plays. */
    fun update(items: List<*>, state: PlaybackState): List<*> =
        if (state is FinishedState || state is StoppedState || state is CancelledState || state is ErrorState) {
            items.map { item -> (item as? TrackState)?.copy(isPlaying = false) ?: item }
        } else {
            items
        }
}
