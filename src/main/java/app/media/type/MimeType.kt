package app.media.type

/** The kind of media a MIME type names: a video ("video/…"), an image ("image/…") or anything else. */
enum class MimeType {
    VIDEO,
    IMAGE,
    OTHER;

    companion object {
        fun fromString(mimeType: String): MimeType = when {
            mimeType.startsWith("video/") -> VIDEO
            mimeType.startsWith("image/") -> IMAGE
            else -> OTHER
        }
    }
}
