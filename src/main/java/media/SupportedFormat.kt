package media

/** The kinds of media a gallery request accepts, by the MIME type prefix of each. */
enum class SupportedFormat(val value: String) {
    PICTURE("image"),
    VIDEO("video")
}
