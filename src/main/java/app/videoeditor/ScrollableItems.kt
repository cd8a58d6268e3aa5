package app.videoeditor

/**
 * A list of items together with an optional position to scroll to.
 */
data class Data(
    val items: List<*>,
    val scrollToPosition: Int?
)

/** The drag-drop sheet's clips and where its list scrolls to, under the names its callers use. */
typealias ScrollableItems = Data
typealias DragDropData = Data
