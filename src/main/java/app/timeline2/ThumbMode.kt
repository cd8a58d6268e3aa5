package app.timeline2

/**
 * What a touched timeline view is: an effect, one of its edge handles or pointers, or none.
 */
enum class ThumbMode {
    NONE,
    EFFECT,
    LEFT,
    RIGHT,
    CENTER_INDEX,
    DOUBLE_OFFSET;

    companion object {
        /** The left and right handles as the pointers' view (TimelinePointersView) names them: the handles that resize a range. */
        val LEFT_POINTER = LEFT
        val RIGHT_POINTER = RIGHT
    }
}
