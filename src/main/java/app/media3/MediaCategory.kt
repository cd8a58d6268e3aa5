package app.media3

/**
 * The kind of media a MIME type names; UNKNOWN when the type is empty.
 */
enum class MediaCategory {
    VIDEO,
    IMAGE,
    UNSUPPORTED,
    UNKNOWN
}
