package app.effects.media

/**
 * The state of an item's download.
 */
enum class DownloadStateType {
    IDLE,
    IN_PROGRESS,
    DONE,
}
