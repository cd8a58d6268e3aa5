package app.timeline2

/**
 * What a touched timeline view is: an effect, one of its edge handles or pointers, or none.
 */
enum class ThumbMode {
    NONE,
    EFFECT,
    LEFT,
    RIGHT;

    companion object {
        /** The left and right handles as the pointers' view (TimelinePointersView) names them: the handles that resize a range. */
        val LEFT_POINTER = LEFT
        val RIGHT_POINTER = RIGHT

        /** The same handles as the V1 strip's resize (TimelineVideoContainerView.resizeRange) names them. */
        val CENTER_INDEX = LEFT
        val DOUBLE_OFFSET = RIGHT
    }
}
