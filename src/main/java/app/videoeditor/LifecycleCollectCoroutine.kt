/*
 * Collects resetViewState into handleResetViewState only while the fragment is resumed, restarting
 * the collection on each resume.
 */
package app.videoeditor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun EditorV2Fragment.collectWhileResumed(viewModel: EditorV2ViewModel) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.resetViewState.collect { state -> handleResetViewState(state) }
    }
}
