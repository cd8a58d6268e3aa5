package app.logging

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * Debug lines of a screen's state: [prefix] and the value, under [tag], to logcat and, while a
 * sink is installed, to the SDK's log. [tagName] and [messageName] name the two parts of the line.
 */
object StringUtils {
    fun logState(prefix: String, value: String?, tag: String, tagName: String, messageName: String) {
        val message = prefix + value
        Log.d(tag, message)
        if (LogConfig.logger != null) SdkLog.log(tag, message)
    }

    fun logBooleanState(value: Boolean, prefix: String, tag: String, tagName: String, messageName: String) {
        logState(prefix, value.toString(), tag, tagName, messageName)
    }

    fun buildMessage(prefix: String, value: String?, tag: String, tagName: String, messageName: String) =
        logState(prefix, value, tag, tagName, messageName)

    /** The same line as [logState], at warning level. */
    fun logWarning(prefix: String, value: String?, tag: String, tagName: String, messageName: String) {
        val message = prefix + value
        Log.w(tag, message)
        if (LogConfig.logger != null) SdkLog.log(tag, message)
    }
}
