/*
 * Wraps the first connection IOException as its cause and keeps a settable last one.
 */
package app.error

import java.io.IOException

class ConnectFailureException(val firstConnectException: IOException) :
    RuntimeException(firstConnectException) {

    var lastConnectException: IOException = firstConnectException
}
