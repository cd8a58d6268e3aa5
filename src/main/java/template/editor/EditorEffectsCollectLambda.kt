/*
 * Collects playback positions, mapped and with consecutive duplicates dropped, into an
 * EditorStateCollector on branch 1.
 */
package template.editor

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun TemplateEditorFragment.collectEffects() {
    viewModel.positionState
        .map { viewModel.createPlaybackPosition(it) }
        .distinctUntilChanged()
        .collect(EditorStateCollector(1, this))
}
