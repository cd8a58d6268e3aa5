package app.network

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Whether [error] means that the network can't be reached: no connection (the availability
 * interceptor's "Network unavailable"), an unknown host, a refused or broken socket, or a time-out.
 */
fun isNetworkError(error: Throwable): Boolean =
    error is UnknownHostException || error is SocketException || error is SocketTimeoutException ||
        (error is IOException && error.message == "Network unavailable")
