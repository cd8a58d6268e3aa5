package app.media7

/**
 * Which media a gallery page or query covers.
 */
enum class MediaType {
    All,
    Video,
    Image
}
