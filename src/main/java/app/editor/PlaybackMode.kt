package app.editor

/**
 * What the editor's player is doing.
 */
enum class PlaybackMode {
    PLAYING,
    PAUSED,
    PLAYING_ALONG_WITH_EFFECT,
    USER_TRACKING_TIMELINE;

    companion object {
        /** PLAYING, under the name the editor overlay's play/pause toggle compares with. */
        val PLAY = PLAYING
    }
}

/** The player's state under the name the template and overlay editors read. */
typealias PlaybackState = PlaybackMode
