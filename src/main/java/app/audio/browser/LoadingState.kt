package app.audio.browser

/**
 * A LoadingStatus while a list loads; isLoading tells whether progress is shown.
 */
data class LoadingState(val isLoading: Boolean) : LoadingStatus()
