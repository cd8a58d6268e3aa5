package app.channel

/**
 * The answer to one call from the host: a result, or an error with its code.
 */
interface ResultImpl {
    fun success(result: Any?)

    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
}
