package com.fenriro.sdk.ve.media

/**
 * How decoded audio comes out: [outFormat] is the format the decoder converts to.
 */
enum class AudioMode(val outFormat: Format?) {
    /** Converted to the common format: 16-bit PCM, two channels, 48000 Hz. */
    NORMALIZED(Format.DEFAULT),

    /** Kept in the source's own format (no conversion). */
    AS_IS(null)
}
