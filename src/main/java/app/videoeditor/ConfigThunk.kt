/*
 * Supplies values for the captions sheet by kind. Kind 0 builds the captions adapter, and any
 * other kind runs the play action for the pending caption and returns Unit.
 */
package app.videoeditor

import captions2.CaptionsAdapter

class ConfigThunk(private val owner: CaptionsEditingBottomSheet, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        // The adapter's first callback runs this thunk as kind 1, and the second forwards the
        // item's data to the kind 1 selection handler.
        0 -> CaptionsAdapter({ ConfigThunk(owner, 1)() }, { CaptionSelectionHandler(owner, 1)(it.data) })
        else -> {
            val viewModel = owner.viewModel
            val position = (viewModel.videoPlayerHelper.positionFlow.value as Number).toLong()
            val caption = viewModel.pendingValue
            if (caption != null) {
                val start = caption.startMs
                // Inside the selected caption toggle playback, otherwise jump to its start and play
                if (position >= start && position < caption.endMs) viewModel.playCaptions(viewModel.videoPlayerHelper.playingState.value == false) else { viewModel.seekToCaption(start.toInt()); viewModel.playCaptions(true) }
            }
            Unit
        }
    }
}
