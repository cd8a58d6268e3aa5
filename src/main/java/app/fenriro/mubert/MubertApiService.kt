package app.fenriro.mubert

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import java.util.concurrent.TimeUnit

class MubertApiService(
    private val networkAvailabilityInterceptor: Interceptor
) {

    /**
     * NONE skips locking, so first access from two threads at once may build two clients.
     */
    private val retrofitLazy = lazy(LazyThreadSafetyMode.NONE) {
        val builder = Retrofit.Builder()
        val clientBuilder = OkHttpClient().newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
        builder.client(clientBuilder.build())
        // The trailing slash is required: Retrofit rejects a base URL without it. The setting
        // "mubert.base.url" (a system property) points the client at another server.
        builder.baseUrl(System.getProperty("mubert.base.url", "https://api-b2b.mubert.com/v2/"))
        builder.addConverterFactory(MoshiConverterFactory.create())
        builder.build()
    }

    val api: MubertApi by lazy(LazyThreadSafetyMode.NONE) { retrofitLazy.value.create(MubertApi::class.java) }
}
