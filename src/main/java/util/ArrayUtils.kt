package util

import android.util.Log

/**
 * Shared helpers of the render threads.
 */
object ArrayUtils {
    private const val TAG = "ArrayUtils"

    /**
     * [items] in the order that their keys ([key]) take in [order]; items whose key is not in [order] come last,
     * in their own order.
     */
    @JvmStatic
    fun <T> mergeWith(items: List<T>, order: List<Any?>, key: (T) -> Any?): List<T> =
        items.sortedBy { item -> order.indexOf(key(item)).let { if (it < 0) Int.MAX_VALUE else it } }

    /** Logs a message as a warning. */
    @JvmStatic
    fun log(message: String?) {
        Log.w(TAG, message.toString())
    }
}
