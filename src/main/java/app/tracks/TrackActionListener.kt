/*
 * Handles a tap on a track row and routes it to the view model by action code. Code 0 starts a
 * download of the track, first cancelling and resetting any processing already in progress. Code 2
 * cancels processing and resets the playing state, and code 1 selects the track; any other code
 * does nothing.
 */
package app.tracks

import android.view.View
import audio.track.TrackState
import app.garnerex.GarneRexV2ViewModel

class TrackActionListener(
    private val owner: TrackAdapter,
    private val data: TrackState, private val action: Int
) : (View) -> Unit {
    /**
     * The cast assumes the callback's viewModel is an GarneRexV2ViewModel; otherwise a click
     * throws ClassCastException.
     */
    override fun invoke(view: View) {
        when (action) {
            0 -> {
                val viewModel = owner.trackCallback.viewModel as GarneRexV2ViewModel
                // A job that is still running is stopped and the playing state reset before the
                // new download is started.
                if (viewModel.isProcessingTrack) {
                    viewModel.cancelTrackProcessing()
                    viewModel.resetPlayingState()
                }
                viewModel.startTrackDownload(data)
            }
            2 -> {
                val viewModel = owner.trackCallback.viewModel as GarneRexV2ViewModel
                viewModel.cancelTrackProcessing()
                viewModel.resetPlayingState()
            }
            1 -> {
                val viewModel = owner.trackCallback.viewModel as GarneRexV2ViewModel
                viewModel.onTrackSelected(data)
            }
        }
    }
}
