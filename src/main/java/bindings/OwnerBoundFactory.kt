package bindings

import api.ArCloudApi
import app.effects2.EffectRepository
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds a lazy value from its owner by kind; kind 4 is the AR cloud's API over the owner's
 * network interceptor ([EffectRepository.first]) and JSON reader ([EffectRepository.second]).
 * The setting "arcloud.base.url" (a system property) points it at another server.
 */
class OwnerBoundFactory(private val kind: Int, private val owner: EffectRepository) : () -> ArCloudApi {
    override fun invoke(): ArCloudApi {
        val client = OkHttpClient.Builder()
            .addInterceptor(owner.first as Interceptor)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(System.getProperty("arcloud.base.url", "http://localhost/"))
            .addConverterFactory(MoshiConverterFactory.create((owner.second as Lazy<*>).value as Moshi))
            .build()
            .create(ArCloudApi::class.java)
    }
}
