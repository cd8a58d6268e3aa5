/*
 * Runs the view model's waiting-state collection only while the fragment is resumed. It is
 * cancelled on pause and restarted on each resume.
 */
package app.videoeditor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun beginForResumedState(fragment: EditorV2Fragment, viewModel: EditorV2ViewModel) {
    fragment.lifecycle.repeatOnLifecycle(
        state = Lifecycle.State.RESUMED,
        block = { viewModel.collectWaitingState() }
    )
}
