package app.videoeditor

/**
 * A list of items together with an optional position to scroll to.
 */
data class Data(
    val items: ArrayList<*>,
    val scrollToPosition: Int?
)
