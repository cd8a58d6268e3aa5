/*
 * Passes playback state changes from a VideoPlayerThread to the target of its viewport sink, then
 * forces one redraw when playback finishes. onStateChanged reads player.viewportSink on each call
 * and casts sink.target according to sink.kind. It then updates that target: a timeline view
 * model, a captions PlayerStateHelper's live data, or an editor view model's state flow.
 */
package app.video.player

import android.util.Log
import app.editor.TimelineBaseViewModel
import app.editor3.EditorViewModel
import app.effects.error.PlaybackState
import app.util4.SdkLog
import app.utils.LogConfig

internal class PlayerStateHelper(
    val player: VideoPlayerThread,
) {

    fun onStateChanged(state: PlaybackState) {
        val playerViewportSink = player.viewportSink
        if (playerViewportSink != null) {
            // The sink's kind tells which type its target has
            when (playerViewportSink.kind) {
                // Kinds 0 and 2, and any unknown kind, change nothing here.
                0 -> {
                }
                1 -> {
                    val timelineBaseViewModel = playerViewportSink.target as TimelineBaseViewModel
                    if (state == PlaybackState.FINISHED) {
                        // On FINISHED the timeline is marked not playing before the media check.
                        // updateMediaMissing runs for every state.
                        timelineBaseViewModel.setPlayState(false, false)
                    }
                    timelineBaseViewModel.updateMediaMissing()
                }
                2 -> {
                }
                3 -> {
                    if (state == PlaybackState.FINISHED) {
                        Log.d("VEV2PlayerStateHelper", "Video playback finished")
                        if (LogConfig.logger != null) {
                            SdkLog.log("VEV2PlayerStateHelper", "Video playback finished")
                        }
                        (playerViewportSink.target as app.captions2.PlayerStateHelper).playingState.postValue(
                            false
                        )
                    }
                }
                4 -> {
                    val viewModel = playerViewportSink.target as EditorViewModel
                    // Every state is forwarded here, not only FINISHED.
                    viewModel.playerStateFlow.value = state
                }
                else -> {
                }
            }
        }
        // This runs even when there is no sink. One forced render of onFrameReady is queued on the
        // render thread, with continuous rendering off.
        if (state == PlaybackState.FINISHED) {
            player.execOnRenderThread(
                continuousRendering = false,
                forceRender = true,
                action = player.onFrameReady
            )
        }
    }
}
