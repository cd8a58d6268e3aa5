package mimetypes

/**
 * The kind of media that a MIME type names.
 */
enum class MediaType {
    PICTURE, VIDEO, AUDIO, OTHER;

    companion object {
        /** The kind named by [mimeType]'s top-level type, such as PICTURE for "image/png". */
        @JvmStatic
        fun fromMimeType(mimeType: String): MediaType = when (mimeType.substringBefore('/')) {
            "image" -> PICTURE
            "video" -> VIDEO
            "audio" -> AUDIO
            else -> OTHER
        }
    }
}
