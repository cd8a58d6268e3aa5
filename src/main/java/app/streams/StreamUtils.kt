package app.streams

import retrofit2.HttpException

/** Reading the errors of the effect downloads. */
object StreamUtils {

    /** Whether [error], or an error that caused it, is the server's 402 (payment required) answer. */
    @JvmStatic
    fun isPremiumError(error: Throwable): Boolean =
        generateSequence(error) { it.cause }.any { it is HttpException && it.code() == 402 }
}
