package app.util

/** Bounds checks and ordering helpers of the media code. */
object ArrayUtils {

    /** Logs a warning of the media code. */
    @JvmStatic
    fun warn(message: String) {
        android.util.Log.w("ArrayUtils", message)
    }

    /** Throws unless [byteCount] items from [offset] lie within [size]. */
    @JvmStatic
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    @JvmStatic
    fun checkOffsetAndCount(size: Int, offset: Int, byteCount: Int) =
        checkOffsetAndCount(size.toLong(), offset.toLong(), byteCount.toLong())

    /** [items] in the order [order] names their keys; items whose key it doesn't name follow in their own order. */
    @JvmStatic
    fun <T> sortedByOrder(items: List<T>, order: List<String>, key: (T) -> String): List<T> =
        items.sortedBy { order.indexOf(key(it)).let { index -> if (index < 0) Int.MAX_VALUE else index } }
}
