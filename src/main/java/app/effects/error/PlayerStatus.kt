package app.effects.error

/** What the video player reports as its state changes. */
enum class PlayerStatus {
    LOADING,
    PLAYING,
    FINISHED,
    IDLE,
}
