/*
 * Builds captions network objects on demand for a CaptionsSession, chosen by kind. Kinds 0 and 1
 * create the CaptionsApi or CaptionsApi2 service from the session's jobQueue value, and return
 * null while that value is null. Any other kind builds a new Retrofit instance each call, using
 * Moshi conversion, the session's network interceptor and the shared timeouts. Callers get Any?
 * back and must cast it to the type their kind implies.
 */
package captions3

import android.util.Log
import java.util.concurrent.TimeUnit
import app.utils.LogConfig
import okhttp3.OkHttpClient
import app.util4.SdkLog
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

private const val TAG = "CaptionsApi"

/**
 * Supplies, selected by [kind], the [CaptionsApi] service, the [CaptionsApi2] service or the Retrofit instance for captions api
 */
internal class ServiceSupplier(
    private val owner: CaptionsSession,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return owner.jobQueue.value?.create(CaptionsApi::class.java)
            1 -> return owner.jobQueue.value?.create(CaptionsApi2::class.java)
            else -> {
                // The Retrofit instance is built only when both locations hold text; null, empty
                // or whitespace-only values log a warning and give null.
                return if (!owner.uploadLocation.isNullOrBlank() && !owner.transcribeLocation.isNullOrBlank()) {
                    val intelUrl = "http://localhost/"
                    Retrofit.Builder()
                        .client(
                            OkHttpClient()
                                .newBuilder()
                                .apply {
                                    addInterceptor(owner.networkInterceptor)
                                    connectTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    readTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    writeTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                }
                                .build()
                        )
                        .baseUrl(intelUrl)
                        .addConverterFactory(MoshiConverterFactory.create())
                        .build()
                } else {
                    Log.w(TAG, "Cannot create captions service: not initialized", null)
                    if (LogConfig.instance != null) SdkLog.log(TAG, "Cannot create captions service: not initialized")
                    null
                }
            }
        }
    }

    /**
     * The timeout is 60L * 5 = 300 seconds, used for connect, read and write alike.
     */
    companion object {
        // Timeout applied to the http client, in seconds
        private const val CONNECTION_TIMEOUT_SECONDS = 60L * 5
    }
}
