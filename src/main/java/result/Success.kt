package result

/**
 * Successful result carrying the [data] that was read.
 */
internal data class Success<T>(val data: T) : BaseResult()
