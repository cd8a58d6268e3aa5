package app.editor

/**
 * Gaps in pixels around a list item, one for each side.
 */
data class SpacingValues(val left: Int, val top: Int, val right: Int, val bottom: Int)
