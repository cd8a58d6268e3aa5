package app.media3

/**
 * Result of checking that an audio file can be used as a track. The order matters: the labels of
 * the refusals are looked up by ordinal, and ACCEPTABLE, the last, has none.
 */
enum class TrackValidationResult {
    NETWORK_URL,
    WRONG_PATH,
    UNSUPPORTED_FORMAT,
    BROKEN_FILE,
    MIN_DURATION,
    ACCEPTABLE,
}
