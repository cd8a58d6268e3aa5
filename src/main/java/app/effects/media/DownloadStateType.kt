package app.effects.media

/** Where a download stands: not started, running, or finished. */
enum class DownloadStateType {
    IDLE,
    IN_PROGRESS,
    DONE
}
