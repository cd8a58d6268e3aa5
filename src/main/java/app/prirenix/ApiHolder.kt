/*
 * Builds the Retrofit client for the clipping service on first access. Every request passes
 * through the supplied network interceptor.
 */
package app.prirenix

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.create

class ApiHolder(
    private val networkAvailabilityInterceptor: Interceptor
) {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads build only one client.
     */
    val apiService: Lazy<AutoCutApi> = lazy {
        Retrofit.Builder().baseUrl(Config.serviceUrl)
            .client(
                OkHttpClient.Builder().apply {
                    addInterceptor(networkAvailabilityInterceptor)
                }.build()
            ).build().create<AutoCutApi>()
    }

    private val lazyConfig = lazy<Any>(LazyThreadSafetyMode.NONE) {
        Config.prireNix
    }
}
