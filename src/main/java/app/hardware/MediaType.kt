package app.hardware

/**
 * The kind of media a file holds, judged by its name.
 */
enum class MediaType {
    AUDIO,
    VIDEO,
    IMAGE,
    UNKNOWN
}
