package app.editor3

import kotlinx.coroutines.CoroutineScope

/**
 * Runs on the main thread when a recorded recommended track is found to be the applied music: the
 * music labels and timeline state show that music again.
 */
internal class SelectedTrackRestoreTask(
    private val viewModel: EditorViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.refreshEffectsLabels()
}
