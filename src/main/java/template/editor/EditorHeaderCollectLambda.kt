/*
 * Collects progressState into an EditorStateCollector on branch 4, the ObjectEffectsState case.
 */
package template.editor

internal suspend fun TemplateEditorFragment.collectHeader(): Nothing =
    viewModel.progressState.collect(EditorStateCollector(4, this))
