/*
 * Builds the Retrofit sticker service lazily: the first read of stickerService creates the
 * Retrofit instance, which in turn creates the OkHttp client and its interceptors. Nothing is
 * built at construction, so the declaration order of these lazy properties does not matter.
 */
package app.sticker.giphy

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class StickerModule(
    private val networkAvailabilityInterceptor: Interceptor,
    stickerKeyProvider: StickerKeyProvider
) {

    val stickerService: StickerApi by lazy {
        retrofit.create(StickerApi::class.java)
    }

    private val retrofit: Retrofit by lazy {
        // Interceptors run in the order they are added: the network check comes first, then the
        // key is appended, so the logger sees the final URL.
        Retrofit.Builder()
            .client(
                OkHttpClient().newBuilder()
                    .addInterceptor(networkAvailabilityInterceptor)
                    .addInterceptor(apiKeyInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
            )
            // "giphy.base.url" (a system property) points the client at another server.
            .baseUrl(System.getProperty("giphy.base.url", "https://api.giphy.com/v1/"))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }

    /**
     * NONE is enough because these are only read inside retrofit's synchronized lazy block.
     */
    private val apiKeyInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        ApiKeyInterceptor()
    }

    private val loggingInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor { message -> Log.d("StickerModule", message) }
            .apply { level = HttpLoggingInterceptor.Level.BASIC }
    }
}
