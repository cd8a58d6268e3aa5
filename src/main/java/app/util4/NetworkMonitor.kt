package app.util4

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Watches the device's default network while [networkCallback] is registered with
 * [connectivityManager]: each network that becomes available or is lost calls [onNetworkChanged].
 */
class NetworkMonitor(context: Context) {

    val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Called on the connectivity thread when the default network changes. */
    var onNetworkChanged: (() -> Unit)? = null

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onNetworkChanged?.invoke()
        }

        override fun onLost(network: Network) {
            onNetworkChanged?.invoke()
        }
    }

    /** Unregisters [networkCallback]; it must have been registered. */
    fun stopMonitoring() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
