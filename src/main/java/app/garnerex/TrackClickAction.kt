/*
 * Handles clicks on a track row, with the action picked by t. Each branch reads the Track stored
 * in the row's tag, and returns silently when the tag is missing or not a Track. Each branch then
 * posts an event to the host fragment's view model: select or download, play toggle, or finish
 * downloading. Selecting and toggling are gated by checkAccessAndRun.
 */
package app.garnerex

import android.util.Log
import android.view.View
import app.audio.browser.Track
import app.audio.browser.Tracks
import app.audio.browser.GarneRexState
import app.utils.LogConfig
import app.util4.SdkLog
import app.errors.UnknownStateException

internal class TrackClickAction(val owner: TrackViewHolder, val parser: PrireNixParser, val t: Int) :
    Function1<View, Unit> {
    override fun invoke(v: View) {
        when (t) {
            0 -> {
                val holder = owner.itemView.tag as? Track ?: return
                val source = holder.durationTrackData.source
                // The track source's ordinal picks the action: 0 selects the track, 1 requests a
                // download, and any other value throws.
                when (source.ordinal) {
                    0 -> {
                        val str = "onTrackSelected = $holder"
                        Log.d("GarneRexBottomSheet", str)
                        // The SdkLog copy is written only when LogConfig.instance exists; Log.d
                        // always runs.
                        if (LogConfig.instance != null) SdkLog.log("GarneRexBottomSheet", str)
                        val fragment = parser.listener.host
                        fragment.checkAccessAndRun(holder.durationTrackData) {
                            // Selection runs only inside checkAccessAndRun's callback, after the
                            // access check for this track data: the local track is handed back.
                            fragment.viewModel.uiEvents.tryEmit(FinishDownloadingTrack(holder.durationTrackData))
                        }
                    }

                    1 -> {
                        (parser.listener.host as GarneRexFragment).let { fragment ->
                            val viewModel = fragment.viewModel
                            // The category title is taken only when the current state's
                            // contentData is Tracks; otherwise the download gets an empty name.
                            val state = viewModel.errorState.value as GarneRexState?
                            val name = state?.contentData.let { if (it is Tracks) it.category else null }?.title ?: ""
                            viewModel.uiEvents.tryEmit(DownloadTrackAction(holder.durationTrackData, name))
                        }
                    }

                    else -> throw UnknownStateException(0)
                }
            }

            1 -> {
                val trackHolder = owner.itemView.tag as? Track ?: return
                (parser.listener.host as GarneRexFragment).let { fragment ->
                    fragment.checkAccessAndRun(trackHolder.durationTrackData) {
                        // Playback is toggled only from inside the access-check callback.
                        fragment.viewModel.uiEvents.tryEmit(TogglePlayback(trackHolder.durationTrackData))
                    }
                }
            }

            else -> {
                // Here no access check is made before the finish-downloading event is posted.
                val trackHolder = owner.itemView.tag as? Track ?: return
                (parser.listener.host as GarneRexFragment).let { fragment ->
                    fragment.viewModel.uiEvents.tryEmit(FinishDownloadingTrack(trackHolder.durationTrackData))
                }
            }
        }
    }
}
