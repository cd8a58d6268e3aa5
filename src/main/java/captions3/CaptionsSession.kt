package captions3

import okhttp3.Interceptor
import retrofit2.Retrofit

internal class CaptionsSession(
    internal val networkInterceptor: Interceptor
) {

    /**
     * Built on first access from the Retrofit instance, which needs both locations set by then;
     * later config changes are not picked up.
     */
    val apiService = lazy { ServiceSupplier(this, 0)() as CaptionsApi? }
    val uploadService = lazy { ServiceSupplier(this, 1)() as CaptionsApi2? }

    var enabled: Boolean = true
    lateinit var captionsConfig: CaptionsConfig
    internal var uploadLocation: String? = null
    internal var transcribeLocation: String? = null
    internal val jobQueue = lazy { ServiceSupplier(this, 2)() as Retrofit? }

    /**
     * V2 creates a job and uploads to the URL it returns; V1 uploads in one request.
     */
    val useV2: Boolean
        get() = captionsConfig.isV2
}
