package app.media3

/**
 * Whether a network with internet access is connected; UNDEFINED until the first check.
 */
enum class ConnectionState {
    UNDEFINED, CONNECTED, DISCONNECTED
}
