/*
 * A snapshot of the preview screen that the view model replaces through copy on each change.
 */
package template.editor

data class TemplatePreviewUiState(
    val loading: Boolean = false,
    val error: Boolean = false,
    val name: String = "",
    val durationText: String = "",
    val countClipsText: String = "",
    val durations: List<Long> = listOf(),
    val showPlay: Boolean = false,
)
