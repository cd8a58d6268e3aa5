package app.timeline2

/**
 * What a touched timeline view is: an effect, one of its edge handles or pointers, or none.
 */
enum class ThumbMode {
    NONE,
    EFFECT,
    LEFT,
    RIGHT,
    LEFT_POINTER,
    RIGHT_POINTER,
    CENTER_INDEX,
    DOUBLE_OFFSET,
}
