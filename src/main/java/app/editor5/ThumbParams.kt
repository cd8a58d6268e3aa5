package app.editor5

/**
 * The thumbnail strip's geometry that a timeline reports when it is laid out or zoomed: one
 * thumbnail's [width] and [height] in pixels, how many thumbnails fill the visible width
 * ([count]), and the zoom relative to the first layout ([scale], 1 before any zoom).
 */
data class ThumbParams(
    val width: Int,
    val height: Int,
    val count: Double,
    val scale: Double,
)
