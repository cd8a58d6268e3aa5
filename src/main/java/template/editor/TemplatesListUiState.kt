/*
 * Immutable screen state holding the error and loading flags plus a flat list of title and
 * category cells.
 */
package template.editor

import com.fenriro.sdk.veui.data.templates.Template

internal data class TemplatesListUiState(
    val error: Boolean = false,
    val loading: Boolean = false,
    val viewCells: List<ViewCell> = emptyList(),
) {
    /**
     * Copies the state, rebuilding each category so that a cell's loading flag is true exactly
     * when its videoUrl equals the given template's; titles pass through unchanged.
     */
    fun markSelected(template: Template?) = copy(
        viewCells = viewCells.map {
            when (it) {
                is Category -> Category(
                    ArrayList(
                        it.templates.map { cell ->
                            TemplateCell(
                                cell.item,
                                cell.item.videoUrl == template?.videoUrl
                            )
                        }
                    )
                )

                else -> it
            }
        }
    )
}
