package template.editor

/**
 * Row types of the templates list, in view-type order: 0 is a title, 1 a category.
 */
enum class ViewCellType {
    TITLE,
    CATEGORY
}
