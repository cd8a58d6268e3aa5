/*
 * Applies one LiveData value to GarneRexTracksFragment, with kind choosing its meaning. Kind 0
 * takes the track list, and kind 1 takes a LoadState. Any other kind takes the progress of the
 * track now playing. The fragment registers kinds 0, 1 and 2 in onViewCreated.
 */
package app.garnerex

import android.view.View
import app.tracks.TrackViewHolder
import audio.track.TrackState

class TracksObserver(
    @JvmField val fragment: GarneRexTracksFragment,
    @JvmField val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        when (kind) {
            0 -> {
                val list = any as List<*>?
                fragment.tracksAdapter.submitList(list?.map { it as TrackState })
                // Load-more is updated only for a non-empty list, and it is on only while the
                // browser manager's pagination is non-null.
                if (!list!!.isEmpty()) {
                    fragment.tracksAdapter.loadMoreEnabled = fragment.viewModel.browserManager.pagination != null
                }
            }
            1 -> {
                val s = any as LoadState
                val progress = fragment.binding.progress
                // The progress bar is visible only for FirstState, and every state is still passed
                // to the adapter.
                progress.setVisibility(if (s is FirstState) View.VISIBLE else View.GONE)
                fragment.tracksAdapter.updateLoadState(s)
            }
            else -> {
                val progress = any as Int?
                val index =
                    fragment.tracksAdapter.currentList
                        .indexOfFirst { (it as TrackState).isPlaying }
                var holder =
                    fragment.binding.recycler.findViewHolderForAdapterPosition(
                        index,
                    ) as? TrackViewHolder
                // The holder is null when the playing row is not laid out on screen, so its
                // progress is then skipped.
                if (index != -1 && holder != null) {
                    holder.setPlayingProgress(progress!!)
                }
            }
        }
    }
}
