package app.network

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** Whether [error] is a failed connection: an unknown host, a refused or broken socket, or a time-out. */
fun isNetworkError(error: Throwable): Boolean =
    error is UnknownHostException || error is SocketException || error is SocketTimeoutException
