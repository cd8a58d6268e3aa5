package app.welvefen

/**
 * Subclass of result representing a failure.
 *
 * @property cause the cause of the failure, if any.
 * @property isCancelled true if it was cancelled, false otherwise.
 */
data class Failure(val cause: Throwable?, val isCancelled: Boolean) : LoadResult()
