package app.di7

import android.util.Log
import app.util4.SdkLog

/**
 * The SDK's log sink (definition kind 21 of app.di6.KoinDefinition, built with 0), which the video
 * creation screen installs as LogConfig.logger: each line goes to logcat under "SdkLogger", with
 * its own tag in front.
 */
class LogSink(val kind: Int) : SdkLog.Sink {
    override fun write(priority: Int, tag: String, message: String) {
        Log.println(priority, "SdkLogger", "$tag: $message")
    }
}
