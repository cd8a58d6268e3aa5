package app.videoeditor

import app.editor.state.StateCollector

internal suspend fun observeState(fragment: CaptionsBottomSheet) {
    // collect suspends until the flow ends or the calling coroutine is cancelled.
    fragment.viewModel.eventFlow.collect(StateCollector(11, fragment))
}
