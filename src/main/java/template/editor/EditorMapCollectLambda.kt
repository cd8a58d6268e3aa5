/*
 * Collects thumbsFlow into an EditorStateCollector on branch 3, which hands the map to the trim
 * fragment.
 */
package template.editor

internal suspend fun TemplateEditorFragment.collectThumbs(): Nothing =
    viewModel.thumbsFlow.collect(EditorStateCollector(3, this))
