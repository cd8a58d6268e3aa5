package license

import android.util.Log
import app.license.License
import app.license.Platform
import app.util4.SdkLog
import app.utils.LogConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's entry facade: the licence in force ([Platform]), its background work and its log.
 */
object SdkCore {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** The sink that the host installed for the SDK's log, if any. */
    val logCollector: SdkLog.Sink? get() = LogConfig.logger

    fun license(): License = Platform.license()

    /** Runs [task] on the SDK's background thread. */
    fun runAsync(task: Runnable) {
        executor.execute(task)
    }

    fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
        SdkLog.log(tag, message)
    }

    fun logError(tag: String, message: String) {
        Log.e(tag, message)
        SdkLog.e(tag, message)
    }
}
