package app.media3

/**
 * The result of checking a local music track before it is used.
 */
enum class AnimationNoOpListener {
    ACCEPTABLE,
    NETWORK_URL,
    WRONG_PATH,
    UNSUPPORTED_FORMAT,
    BROKEN_FILE,
    MIN_DURATION
}
