/*
 * Title-typed view cell carrying a category name as header text.
 */
package template.editor

internal data class Title(val text: String) : ViewCell(ViewCellType.TITLE)
