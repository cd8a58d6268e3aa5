package api

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The templates service's client. The setting "templates.base.url" (a system property) points it at
 * another server.
 */
class ApiClient(private val internetAvailabilityInterceptor: Interceptor) {

    internal val templatesApi: TemplatesApi by lazy(LazyThreadSafetyMode.NONE) {
        val client = OkHttpClient.Builder()
            .addInterceptor(internetAvailabilityInterceptor)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .client(client)
            .baseUrl(System.getProperty("templates.base.url", "https://templates.example/"))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(TemplatesApi::class.java)
    }
}
