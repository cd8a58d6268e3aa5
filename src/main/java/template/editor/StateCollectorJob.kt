package template.editor

import androidx.lifecycle.asFlow

/**
 * Collects the playback state of the view model into its state collector.
 */
internal suspend inline fun TemplateEditorViewModel.collectPlaybackState() {
    // Each playbackState value goes to a StateEmitter built with 1. This suspends until
    // the coroutine is cancelled.
    playbackState.asFlow().collect(StateEmitter(this, 1))
}
