/*
 * Collects playlistState into an EditorStateCollector on branch 2, which submits the list to
 * effectsAdapter.
 */
package template.editor

internal suspend fun TemplateEditorFragment.collectPlayback(): Nothing =
    viewModel.playlistState.collect(EditorStateCollector(2, this))
