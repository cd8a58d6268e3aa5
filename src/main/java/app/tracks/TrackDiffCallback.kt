package app.tracks

import androidx.recyclerview.widget.DiffUtil
import audio.track.TrackState

/**
 * Rows of the track list are the same item when they hold the same track id; their contents are
 * the same when the track and both its flags are equal.
 */
object TrackDiffCallback : DiffUtil.ItemCallback<TrackState>() {
    override fun areItemsTheSame(oldItem: TrackState, newItem: TrackState): Boolean =
        oldItem.source.id == newItem.source.id

    override fun areContentsTheSame(oldItem: TrackState, newItem: TrackState): Boolean =
        oldItem == newItem
}
