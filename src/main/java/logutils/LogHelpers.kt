package logutils

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig

/** Logging helpers shared by the editor's dispatch tasks. */
object LogHelpers {
    /** Logs [message] followed by [flag] under [tag]; [tagName] and [messageName] are the names of those two. */
    fun logFlag(flag: Boolean, message: String, tag: String, tagName: String, messageName: String) {
        Log.d(tag, message + flag)
        if (LogConfig.logger != null) SdkLog.log(tag, message + flag)
    }
}
