package app.media7

/**
 * The video encoder an export asks for, from the most to the least demanding: an export that fails
 * to encode is retried with the next.
 */
enum class CodecConfiguration {
    HEVC,
    AVC_PROFILES,
    BASELINE,
}
