package app.network

import android.net.ConnectivityManager
import android.net.Network
import app.parcel.ConnectionManager
import app.parcel.checkConnectivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps the [manager]'s set of connected networks up to date: a network that becomes available
 * joins once a probe through it succeeds, a lost one leaves, and the state is recomputed. [kind]
 * is the caller's callback kind; 1 is the connection manager's.
 */
class NetworkCallbacks(val kind: Int, private val manager: ConnectionManager) :
    ConnectivityManager.NetworkCallback() {

    private val probeScope = CoroutineScope(Dispatchers.IO)

    override fun onAvailable(network: Network) {
        probeScope.launch { checkConnectivity(manager, network) }
    }

    override fun onLost(network: Network) {
        manager.connections.remove(network)
        manager.updateState()
    }
}
