package app.network

import android.net.ConnectivityManager
import android.net.Network
import app.parcel.ConnectionManager

/**
 * Keeps the [manager]'s set of connected networks up to date and has it recompute its state
 * on every change. [kind] is the caller's callback kind; 1 is the connection manager's.
 */
class NetworkCallbacks(val kind: Int, private val manager: ConnectionManager) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        manager.connections.add(network)
        manager.updateState()
    }

    override fun onLost(network: Network) {
        manager.connections.remove(network)
        manager.updateState()
    }
}
