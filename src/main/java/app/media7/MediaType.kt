package app.media7

import media.SupportedFormat

/**
 * Which media a gallery page or query covers.
 */
enum class MediaType {
    All,
    Video,
    Image;

    /** The gallery formats this kind of media takes. */
    val value: Set<String>
        get() = when (this) {
            All -> setOf(SupportedFormat.PICTURE.value, SupportedFormat.VIDEO.value)
            Video -> setOf(SupportedFormat.VIDEO.value)
            Image -> setOf(SupportedFormat.PICTURE.value)
        }

    companion object {
        /** Video, under the name the editor's gallery request reads. */
        val VIDEO get() = Video
    }
}
