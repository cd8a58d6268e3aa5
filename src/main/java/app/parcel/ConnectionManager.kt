/*
 * Tracks whether any network with internet capability is usable. startListening registers a
 * NetworkCallbacks for networks offering internet, and checkConnectivity adds a network to
 * connections after a successful probe request and then calls updateState. updateState turns the
 * set's size into CONNECTED or DISCONNECTED on stateFlow, which holds UNDEFINED until the first
 * update. stopListening unregisters the callback and clears the field.
 */
package app.parcel

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import app.media3.ConnectionState
import app.network.NetworkCallbacks
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.flow.MutableStateFlow

class ConnectionManager(context: Context) {

    private var networkCallback: NetworkCallbacks? = null
    /**
     * This is null when the service is missing or has another type, and in that case registering
     * and unregistering are skipped without error.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val stateFlow = MutableStateFlow(ConnectionState.UNDEFINED)
    /**
     * Each network is held once because the set ignores duplicates, so its size counts distinct
     * networks.
     */
    val connections = HashSet<Network>()

    fun updateState() {
        Log.d("ConnectionManager", "checkValidNetworks(); connections = ${connections.size}")
        if (LogConfig.logWriter != null) { val value = "checkValidNetworks(); connections = ${connections.size}"; SdkLog.log("ConnectionManager", value) }
        // For example, one network in the set gives CONNECTED, and an empty set gives
        // DISCONNECTED.
        stateFlow.value =
            if (connections.size > 0) ConnectionState.CONNECTED else  ConnectionState.DISCONNECTED
    }

    fun startListening() {
        Log.d("ConnectionManager", "startListenConnectionChanges()")
        if (LogConfig.logWriter != null) { val value = "startListenConnectionChanges()"; SdkLog.log("ConnectionManager", value) }
        networkCallback = NetworkCallbacks(1, this)
        val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager?.registerNetworkCallback(
            networkRequest,
            requireNotNull(networkCallback)
        )
    }

    fun stopListening() {
        Log.d("ConnectionManager", "stopListenConnectionChanges()")
        if (LogConfig.logWriter != null) { val value = "stopListenConnectionChanges()"; SdkLog.log("ConnectionManager", value) }
        // This does nothing when startListening was never called or listening has already stopped.
        networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        networkCallback = null
    }
}
