package app.validation

/**
 * What a failed check does: STRONG throws, DEBUG logs, PLAIN stays quiet.
 */
enum class AudioDecoder {
    STRONG, DEBUG, PLAIN
}
