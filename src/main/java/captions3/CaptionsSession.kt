package captions3

import Tf.y_2
import android.os.Looper
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

internal class CaptionsSession(
    private val networkAvailabilityInterceptor: y_2
) {

    /**
     * Built on first access from captionsConfig, which must be set by then; later config changes
     * are not picked up.
     */
    val apiService by lazy {
        CaptionsApiImpl(domain = captionsConfig.transcribeUrl, captionsApi = buildApi())
    }
    val uploadService by lazy {
        CaptionsApiImpl(domain = captionsConfig.uploadUrl, captionsApi = buildApi())
    }

    var enabled: Boolean = true
    lateinit var captionsConfig: CaptionsConfig
    internal var uploadLocation: String? = null
    internal var transcribeLocation: String? = null
    private val jobQueue = lazy {
        createJobQueueConfig().run {
            if (isRemove) {
                OfflineJobQueue(workerPoolSize, timeout, rateLimitPeriod, Worker::class.java)
            } else {
                OfflineJobQueue(jobQueueConfig)
            }
        }
    }
    /**
     * Unsynchronized lazy, so the lock type follows whichever thread reads it first.
     */
    private val lazyLock = lazy<Lock>(LazyThreadSafetyMode.NONE) { if (Looper.myLooper() == Looper.getMainLooper()) ReentrantLock() else GuardedReentrantLock() }

}
