package app.di8

import app.prirenix.editor.ResetTrack
import app.databinding.TimelineEditorBinding

/**
 * Collects the view model's actions into the given timeline view.
 */
suspend fun TimelineEditorFragment.resetEffects(
    timeline: TimelineEditorBinding,
) {
    // Suspends until the actions flow completes or the calling coroutine is cancelled.
    viewModel.actions.collect(ResetTrack(timeline, 2))
}
