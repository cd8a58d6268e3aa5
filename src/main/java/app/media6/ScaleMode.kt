package app.media6

/**
 * How a slideshow's sources are scaled into the video's frame.
 */
enum class ScaleMode {
    SCALE_BALANCED
}
