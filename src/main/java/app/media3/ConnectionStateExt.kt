package app.media3

/** Whether this state is a connected network. */
fun ConnectionState.isConnected(): Boolean = this == ConnectionState.CONNECTED
