package app.parcel

import K.l
import Xf.h_2
import android.net.Network
import android.util.Log
import app.util4.Logger2
import app.utils.LogConfig
import java.io.IOException

// Probes the internet with a request; the network counts as valid only when it succeeds.
@Suppress("DEPRECATION")
suspend fun checkConnectivity(connectionManager: ConnectionManager, network: Network)  {
    val client = HttpClients.client

    try {
        // An IP literal, so the probe needs no name lookup.
        val request = l(5).apply { M("https://8.8.8.8") }.i()
        h_2(client, request).d().use { response ->
            if (!response.h()) throw IOException("Unexpected code $response")
        }
    } catch (e: IOException) {
        Log.w("ConnectionManager", "No internet connection", e)
        if (LogConfig.logWriter != null) Logger2.log("ConnectionManager", "No internet connection")
        return
    }
    // The network is added before the state update so that the update counts it.
    connectionManager.connections.add(network)
    connectionManager.updateState()
}
