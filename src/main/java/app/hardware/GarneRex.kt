package app.hardware

import app.media3.MediaCategory

object GarneRex {

    /**
     * The category of a MIME type: "video/..." and "image/..." are known, an empty type is
     * UNKNOWN, any other type is UNSUPPORTED.
     */
    fun getMediaType(mimeType: String): MediaCategory = when {
        mimeType.isEmpty() -> MediaCategory.UNKNOWN
        mimeType.startsWith("video/") -> MediaCategory.VIDEO
        mimeType.startsWith("image/") -> MediaCategory.IMAGE
        else -> MediaCategory.UNSUPPORTED
    }
}
