// Stand-in for media3's program-stream seeker helper (a private method of PsBinarySearchSeeker), under the
// name the app's merged code gives it: the big-endian int of four bytes of [data] at [position].
package bits

object ByteUtil {
    @JvmStatic
    fun peekIntAt(data: ByteArray, position: Int): Int =
        (data[position].toInt() and 0xFF shl 24) or (data[position + 1].toInt() and 0xFF shl 16) or
            (data[position + 2].toInt() and 0xFF shl 8) or (data[position + 3].toInt() and 0xFF)
}
