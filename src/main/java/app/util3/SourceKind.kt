package app.util3

/** The kind of a source the editor is given, told by its MIME type. */
enum class SourceKind {
    VIDEO,
    PICTURE,
    UNKNOWN;

    companion object {
        /** The kind of a source of MIME type [mimeType] ("video/…", "image/…"). */
        fun fromPath(mimeType: String): SourceKind = when {
            mimeType.startsWith("video/") -> VIDEO
            mimeType.startsWith("image/") -> PICTURE
            else -> UNKNOWN
        }
    }
}
