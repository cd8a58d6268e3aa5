package app.audio.browser

/**
 * Outcome of a music library request: [Data] with the loaded value, or [Failure] with the error.
 */
sealed class Result<out T>
