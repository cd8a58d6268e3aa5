package base

/**
 * Whether the editor's player is playing.
 */
enum class PlayState {
    PLAYING,
    PAUSED,
}
