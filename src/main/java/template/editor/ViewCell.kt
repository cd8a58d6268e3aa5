package template.editor

/**
 * One row of the templates list: a Title or a Category. The type's ordinal is the row's view type.
 */
sealed class ViewCell(val type: ViewCellType)
