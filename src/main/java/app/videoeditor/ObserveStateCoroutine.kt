package app.videoeditor

import app.editor.state.StateCollector
import kotlinx.coroutines.flow.filterIsInstance

internal suspend fun observeState(fragment: CaptionsBottomSheet) {
    // collect suspends until the flow ends or the calling coroutine is cancelled.
    fragment.viewModel.eventFlow.collect(StateCollector(11, fragment))
}

/** The captions' discard events (the sheet closes on each). */
private val app.captions2.CaptionsViewModel.eventFlow
    get() = captionsEvents.filterIsInstance<app.events.DiscardChangesEvent>()
