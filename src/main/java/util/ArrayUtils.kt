package util

import android.util.Log

/**
 * Shared helpers of the render threads.
 */
object ArrayUtils {
    private const val TAG = "ArrayUtils"

    /** Logs a message as a warning. */
    @JvmStatic
    fun log(message: String?) {
        Log.w(TAG, message.toString())
    }
}
