package app.media

import android.content.Context
import app.sticker.giphy.DependencyFactory
import app.http.log.LogInterceptor
import app.net.DiskCache
import app.net.HttpClient
import app.net.InternetAvailabilityInterceptor
import app.network2.AudioSender
import app.rest.PopupDragDelegate
import effects.AudioMixer
import java.util.concurrent.TimeUnit

class NetworkServices(
    val context: Context,
    val networkAvailabilityInterceptor: InternetAvailabilityInterceptor
) {

    /**
     * Built once on first use. NONE mode does no locking, so first access must come from a single
     * thread.
     */
    private val httpClient: PopupDragDelegate by lazy(LazyThreadSafetyMode.NONE) {
        val builder = AudioMixer(5).apply {
            setBaseUrl("https://templates.example")
            val clientBuilder = HttpClient().newBuilder().apply {
                addInterceptor(networkAvailabilityInterceptor)
                cache = DiskCache(context.cacheDir)
                // lazyHelper is declared later but is read only when this lazy body runs, which is
                // after construction has finished.
                addInterceptor(lazyHelper as LogInterceptor)
                // Connect, read and write each give up after 20 seconds.
                connectTimeout(20, TimeUnit.SECONDS)
                readTimeout(20, TimeUnit.SECONDS)
                writeTimeout(20, TimeUnit.SECONDS)
            }
            client = HttpClient(clientBuilder)
            addConverterFactory(AudioSender.create())
        }
        builder.build()
    }

    val apiService: FileDownloadApi by lazy(LazyThreadSafetyMode.NONE) {
        // The service is created from the shared client on first use.
        httpClient.create(FileDownloadApi::class.java)
    }

    private val lazyHelper by lazy(LazyThreadSafetyMode.NONE, DependencyFactory(23))
}
