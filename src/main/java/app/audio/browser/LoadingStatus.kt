package app.audio.browser

/**
 * Loading status of the music browser (V1) screen: loading, a loaded track list, or an error.
 */
sealed class LoadingStatus
