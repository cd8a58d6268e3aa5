/*
 * Collects uiState into an EditorStateCollector on branch 0, which renders editor panel
 * visibility.
 */
package template.editor

internal suspend fun TemplateEditorFragment.collectEditorState(): Nothing = viewModel.uiState.collect(EditorStateCollector(0, this))
