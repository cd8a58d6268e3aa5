@file:JvmName("ConnectionStateExtKt")

package app.media3

/**
 * Whether a network with internet access is connected; UNDEFINED until the first check.
 */
enum class ConnectionState {
    UNDEFINED, CONNECTED, DISCONNECTED
}

/** Whether the network is known to be up. */
fun ConnectionState.isConnected(): Boolean = this == ConnectionState.CONNECTED
