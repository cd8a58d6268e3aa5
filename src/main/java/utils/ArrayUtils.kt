package utils

import android.util.Log

/** The editor's array helper, registered as a singleton. */
class ArrayUtils {

    /** The photo player's log lines (player package), under the SDK's tag. */
    companion object {
        private const val TAG = "fenriro_sdk"

        /** Logs a step of the player's setup. */
        @JvmStatic
        fun trace(message: String) {
            Log.d(TAG, message)
        }

        /** Logs an error that the player carries on after. */
        @JvmStatic
        fun reportError(message: String) {
            Log.e(TAG, message)
        }

        /** A failure of [where] as one log line: where, then the exception. */
        @JvmStatic
        fun formatError(where: String, e: Exception): String = "$where: $e"
    }
}
