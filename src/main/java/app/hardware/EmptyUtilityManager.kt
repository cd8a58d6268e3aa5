/*
 * A resource manager that holds no resources; initialize and release only write a debug line to
 * Logcat and, when a logger is configured, to the SDK log.
 */
package app.hardware

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * Since both calls only log, they may come in any order and any number of times.
 */
class EmptyUtilityManager : ResourceManager {

    override fun release() {
        Log.d(TAG, "Release Empty UtilityManager")
        // Log.d always runs; SdkLog gets the message only when a logger is configured.
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "Release Empty UtilityManager")
        }
    }

    override fun initialize() {
        Log.d(TAG, "Initialize Empty UtilityManager")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "Initialize Empty UtilityManager")
        }
    }

    private companion object {
        private const val TAG = "EmptyUtilityManager"
    }
}
