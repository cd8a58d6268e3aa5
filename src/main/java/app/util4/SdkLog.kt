package app.util4

import android.util.Log
import app.utils.LogConfig

/**
 * The SDK's own log: each line goes to the sink that the host installed in [LogConfig.logger], and
 * nowhere while none is installed (callers write logcat themselves).
 */
object SdkLog {

    /** Where the SDK's log lines go. */
    fun interface Sink {
        fun write(priority: Int, tag: String, message: String)
    }

    private fun send(priority: Int, tag: String, message: Any?) {
        LogConfig.logger?.write(priority, tag, message.toString())
    }

    @JvmStatic fun log(tag: String, message: Any?) = send(Log.DEBUG, tag, message)
    @JvmStatic fun d(tag: String, message: Any?) = send(Log.DEBUG, tag, message)
    @JvmStatic fun write(tag: String, message: Any?) = send(Log.DEBUG, tag, message)
    @JvmStatic fun maybeWrite(tag: String, message: Any?) = send(Log.DEBUG, tag, message)
    @JvmStatic fun appendPrivate(tag: String, message: Any?) = send(Log.DEBUG, tag, message)
    @JvmStatic fun forward(tag: String, message: Any?) = send(Log.DEBUG, tag, message)
    @JvmStatic fun w(tag: String, message: Any?) = send(Log.WARN, tag, message)
    @JvmStatic fun warn(tag: String, message: Any?) = send(Log.WARN, tag, message)
    @JvmStatic fun report(tag: String, message: Any?) = send(Log.WARN, tag, message)
    @JvmStatic fun e(tag: String, message: Any?) = send(Log.ERROR, tag, message)
    @JvmStatic fun error(tag: String, message: Any?) = send(Log.ERROR, tag, message)
}
