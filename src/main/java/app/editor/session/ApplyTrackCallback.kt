package app.editor.session

import androidx.core.os.bundleOf
import app.effects.media.SoundRawData
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.TrackCutArgs
import app.garnerex.TrackCutBottomSheet
import app.mapping.TrackConverters
import audio.track.AudioSource

/**
 * Applies a music track chosen in the V2 music sheet (the merged lambda's kind 3, MultiActionLambda.kt): with
 * cutting asked for, the player stops and the cut sheet opens over the sheet on the chosen [track] and its sound
 * ([request]); otherwise the whole track goes to the sheet's result callback. [kind] is the caller's action kind.
 */
class ApplyTrackCallback(
    private val fragment: GarneRexV2BottomSheet,
    val track: Any?,
    val request: Any?,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val track = track as AudioSource
        if (fragment.browserState.requireCutting) {
            val viewModel = fragment.viewModel
            viewModel.audioPlayer.pause()
            viewModel.resetPlayingState()
            val args = TrackCutArgs(
                track,
                fragment.browserState.videoDurationMs,
                fragment.browserState.fromPositionMs,
                request as SoundRawData?,
                viewModel.browserManager.drawableTab
            )
            val sheet = TrackCutBottomSheet()
            sheet.arguments = bundleOf("EXTRA_TRACK_CUT_ARGS" to args)
            // The cut sheet closes through its own controls only.
            sheet.isCancelable = false
            sheet.show(fragment.childFragmentManager, "TrackCutBottomSheet")
        } else {
            // The whole track is applied: from 0 to its duration.
            fragment.onResult(TrackConverters.toTrackData(track).copy(fromMs = 0L, toMs = track.durationMs))
        }
    }
}
