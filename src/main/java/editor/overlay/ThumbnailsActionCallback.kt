package editor.overlay

/** A thumbnail strip's size: one thumb's width and height in pixels, and how many fit ([count] may be fractional). */
data class ThumbnailsParams(val thumbWidth: Int, val thumbHeight: Int, val count: Double) {
    /** The whole thumbs it takes to fill the strip. */
    val thumbsCount: Int get() = kotlin.math.ceil(count).toInt()
}

/** What a thumbnail strip (ThumbnailsView) asks of its owner and tells it. */
interface ThumbnailsActionCallback {
    /** The width-to-height ratio of a thumb, or null for the strip's default. */
    fun thumbAspectRatio(): Float?

    fun onThumbnailsParams(params: ThumbnailsParams)
}
