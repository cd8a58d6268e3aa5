package zalvaza

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The client of the Zalvaza music catalogue. The setting "zalvaza.base.url" (a system property)
 * gives the server's address; the interceptor refuses requests while the device is offline.
 */
class ZalvazaApiService(private val internetAvailabilityInterceptor: Interceptor) {

    private val api: ZalvazaApi by lazy(LazyThreadSafetyMode.NONE) {
        val client = OkHttpClient.Builder()
            .addInterceptor(internetAvailabilityInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .client(client)
            // Retrofit needs the trailing slash of the base URL.
            .baseUrl(System.getProperty("zalvaza.base.url", "http://localhost/"))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(ZalvazaApi::class.java)
    }

    fun api(): ZalvazaApi = api
}
