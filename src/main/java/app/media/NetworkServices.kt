/*
 * Builds one Retrofit instance lazily over an OkHttp client and exposes the FileDownloadApi
 * created from it. The client has the caller's interceptor, a disk cache in the app cache
 * directory, HTTP logging and 20-second timeouts. The lazy blocks are not synchronized, so first
 * access should come from a single thread.
 */
package app.media

import android.content.Context
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

class NetworkServices(
    val context: Context,
    val internetInterceptor: Interceptor
) {

    private val httpClient: Retrofit by lazy(LazyThreadSafetyMode.NONE) {
        val builder = Retrofit.Builder().apply {
            // Downloads pass their full URL, so the base only has to be a valid one.
            baseUrl("https://templates.example/")
            val clientBuilder = OkHttpClient().newBuilder().apply {
                addInterceptor(internetInterceptor)
                // 10L * 1024 * 1024 is 10,485,760 bytes of cache.
                cache(Cache(context.cacheDir, 10L * 1024 * 1024))
                // lazyHelper is declared below, but because it is lazy it is created here on first
                // use rather than read while still unset.
                addInterceptor(lazyHelper)
                connectTimeout(20, TimeUnit.SECONDS)
                readTimeout(20, TimeUnit.SECONDS)
                writeTimeout(20, TimeUnit.SECONDS)
            }
            client(clientBuilder.build())
            addConverterFactory(MoshiConverterFactory.create())
        }
        builder.build()
    }

    val apiService: FileDownloadApi by lazy(LazyThreadSafetyMode.NONE) {
        httpClient.create(FileDownloadApi::class.java)
    }

    private val lazyHelper by lazy(LazyThreadSafetyMode.NONE) { HttpLoggingInterceptor() }
}
