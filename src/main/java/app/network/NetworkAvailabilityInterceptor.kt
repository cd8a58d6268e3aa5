/*
 * Lets a request continue down the OkHttp chain only when the active network's capabilities
 * include Wi-Fi, cellular, Ethernet or Bluetooth transport, and otherwise fails it with an
 * IOException. Both modes apply this check; non-zero modes also turn an IllegalStateException from
 * the connectivity calls into the same error.
 */
package app.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Интерсептор для проверки доступности сети (android-специфичный)
 */
class NetworkAvailabilityInterceptor(
  val connectivityManager: ConnectivityManager,
  val mode: Int
) : Interceptor {
  /**
   * A single instance is thrown on every failure, so its stack trace is always the one captured
   * when the interceptor was built.
   */
  val unavailableError = IOException("Network unavailable")
  override fun intercept(chain: Interceptor.Chain): Response {
    return when(mode) {
      0 -> {
        val activeNetwork = connectivityManager.activeNetwork ?: throw unavailableError
        connectivityManager.getNetworkCapabilities(activeNetwork)?.let { capabilities ->
          if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
          ) {
            return chain.proceed(chain.request())
          }
        }
        // Reached when the capabilities are null or list none of the four transports.
        throw unavailableError
      }
      else -> {
        // Only IllegalStateException is caught; the IOException thrown inside the try passes
        // through unchanged.
        try {
          connectivityManager.activeNetwork?.let { activeNetwork ->
            connectivityManager.getNetworkCapabilities(activeNetwork)?.let { capabilities ->
              if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
              ) {
                return chain.proceed(chain.request())
              }
            }
          }
          throw unavailableError
        } catch (ex: IllegalStateException) {
          throw unavailableError
        }
      }
    }
  }
}
