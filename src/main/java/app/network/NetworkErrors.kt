package app.network

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** A server answered a request with an error. */
class ServerException(message: String? = null) : IOException(message)

/**
 * Whether [error] means that the network can't be reached: no connection (the availability
 * interceptor's "Network unavailable"), an unknown host, a refused connection or a timeout.
 */
fun isNetworkError(error: Throwable): Boolean =
    error is UnknownHostException || error is ConnectException || error is SocketTimeoutException ||
        (error is IOException && error !is ServerException && error.message == "Network unavailable")
