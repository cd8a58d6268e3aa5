package app.parcel

import android.net.Network
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import okhttp3.Request
import java.io.IOException

/**
 * The probe's address; the setting connectivity.probe.url points it elsewhere, such as at this
 * machine in runs and tests.
 */
val connectivityProbeUrl: String get() = System.getProperty("connectivity.probe.url", "https://8.8.8.8")

// Probes the internet with a request; the network counts as valid only when it succeeds.
@Suppress("DEPRECATION")
suspend fun checkConnectivity(connectionManager: ConnectionManager, network: Network)  {
    val client = HttpClients.client.newBuilder().socketFactory(network.socketFactory).build()

    try {
        // An IP literal, so the probe needs no name lookup.
        val request = Request.Builder().apply { url(connectivityProbeUrl) }.build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code $response")
        }
    } catch (e: IOException) {
        Log.w("ConnectionManager", "No internet connection", e)
        if (LogConfig.logWriter != null) SdkLog.log("ConnectionManager", "No internet connection")
        return
    }
    // The network is added before the state update so that the update counts it.
    connectionManager.connections.add(network)
    connectionManager.updateState()
}
