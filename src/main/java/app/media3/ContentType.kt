package app.media3

/**
 * Which audio the music browser offers: music tracks, sound effects, or both.
 */
enum class ContentType {
    TRACK,
    EFFECT,
    ALL,
}
