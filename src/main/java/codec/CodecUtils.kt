/*
 * Converts between small enum indexes and stepped numeric values, names phase and state codes, and
 * builds strings from booleans and longs. Every helper is a stateless static function.
 */
package codec

import kotlin.jvm.internal.Intrinsics

object CodecUtils {
    /**
     * Maps index 1..10 to -16 + 8 × (index − 1), so 4 gives 8; any other index throws
     * NullPointerException.
     */
    @JvmStatic
    fun fromEnumIndex(v: Int): Int =
        when (v) {
            1 -> -16
            2 -> -8
            3 -> 0
            4 -> 8
            5 -> 16
            6 -> 24
            7 -> 32
            8 -> 40
            9 -> 48
            10 -> 56
            else -> throw NullPointerException()
        }

    /**
     * Reverses fromEnumIndex for -16..48, and every other value, including 56, gives 10, so this
     * direction never throws.
     */
    @JvmStatic
    fun toEnumIndex(v: Int): Int =
        when (v) {
            -16 -> 1
            -8 -> 2
            0 -> 3
            8 -> 4
            16 -> 5
            24 -> 6
            32 -> 7
            40 -> 8
            48 -> 9
            else -> 10
        }

    /** Returns [prefix] followed by [a]; [suffix] and the result are checked as non-null parameters named [middle] and [postfix]. */
    @JvmStatic
    fun concatBoolean(a: Boolean, prefix: String, suffix: String?, middle: String, postfix: String): String {
        val result = StringBuilder(prefix).append(a).toString()
        Intrinsics.checkNotNullParameter(suffix, middle)
        Intrinsics.checkNotNullParameter(result, postfix)
        return result
    }

    /**
     * Appends a, middle, b and suffix in that order, so true, ",", false, ")" adds true,false).
     */
    @JvmStatic
    fun appendBooleans(SB: StringBuilder, a: Boolean, middle: String, b: Boolean, suffix: String) {
        SB.append(a)
        SB.append(middle)
        SB.append(b)
        SB.append(suffix)
    }

    @JvmStatic
    fun appendLong(SB: StringBuilder, prefix: String, a: Long, suffix: String) {
        SB.append(prefix)
        SB.append(a)
        SB.append(suffix)
    }

    /**
     * A code outside 1..6 gives the text "null", not a null reference, and stateName does the same
     * outside 1..4.
     */
    @JvmStatic
    fun phaseName(phase: Int): String =
        when (phase) {
            1 -> "INITIALIZE"
            2 -> "RESOURCE_CACHE"
            3 -> "DATA_CACHE"
            4 -> "SOURCE"
            5 -> "ENCODE"
            6 -> "FINISHED"
            else -> "null"
        }

    @JvmStatic
    fun stateName(state: Int): String =
        when (state) {
            1 -> "CREATED"
            2 -> "RUNNING"
            3 -> "FAILED"
            4 -> "COMPLETED"
            else -> "null"
        }
}
