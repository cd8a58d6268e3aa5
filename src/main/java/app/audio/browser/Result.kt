package app.audio.browser

/**
 * Outcome of a music library request: [Data] with the loaded value, or [Failure] with the error.
 */
sealed class Result<out T>

/** Runs [block] with the loaded value when this is [Data]; gives this result back. */
inline fun <T : Any> Result<T>.onSuccess(block: (T) -> Unit): Result<T> {
    if (this is Data) block(data)
    return this
}

/** Runs [block] with the error when this is a [Failure]; gives this result back. */
inline fun <T> Result<T>.onFailure(block: (ApiException) -> Unit): Result<T> {
    if (this is Failure) block(exception)
    return this
}
