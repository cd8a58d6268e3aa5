/*
 * Category-typed view cell carrying the template cells of one category.
 */
package template.editor

internal data class Category(val templates: ArrayList<TemplateCell>) :
    ViewCell(ViewCellType.CATEGORY)
