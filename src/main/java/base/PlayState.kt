package base

/**
 * Whether the editor's player is playing. No state names a play button icon (iconRes): the button shows it by its selected state.
 */
enum class PlayState(val iconRes: Int? = null) {
    PLAYING,
    PAUSED,
}
