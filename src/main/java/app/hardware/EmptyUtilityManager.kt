package app.hardware

import android.util.Log
import app.util4.Logger2
import app.utils.LogConfig

/**
 * Does nothing but log when initialized or released.
 */
class EmptyUtilityManager : ResourceManager {

    override fun release() {
        Log.d(TAG, "Release Empty UtilityManager")
        // Log.d always runs; Logger2 gets the message only when a logger is configured.
        if (LogConfig.logger != null) {
            Logger2.log(TAG, "Release Empty UtilityManager")
        }
    }

    override fun initialize() {
        Log.d(TAG, "Initialize Empty UtilityManager")
        if (LogConfig.logger != null) {
            Logger2.log(TAG, "Initialize Empty UtilityManager")
        }
    }

    private companion object {
        private const val TAG = "EmptyUtilityManager"
    }
}
