package app.math

/**
 * Rounding helpers.
 */
object MathUtils {
    /**
     * Rounds half up to the nearest whole number.
     */
    fun roundToLong(value: Float): Long = Math.round(value).toLong()

    fun round(value: Float): Int = Math.round(value)

    fun roundToInt(value: Float): Int = Math.round(value)

    fun roundToLong(value: Double): Long = Math.round(value)

    fun roundToInt(value: Double): Int = Math.round(value).toInt()

    fun roundFloatToInt(value: Float): Int = Math.round(value)

    /** [value] limited to [min]..[max]. */
    fun clampInt(value: Int, min: Int, max: Int): Int = maxOf(min, minOf(value, max))

    fun clampFloat(value: Float, min: Float, max: Float): Float = maxOf(min, minOf(value, max))

    /** [value] limited to 0..[max]. */
    fun clampDouble(value: Double, max: Double): Double = maxOf(0.0, minOf(value, max))

    /** [value] limited to 0..[max] whole pixels. */
    fun clampDouble(value: Double, max: Int): Double = clampDouble(value, max.toDouble())

    /** A length on screen in whole pixels, rounded half up. */
    fun toPixels(value: Double): Int = Math.round(value).toInt()

    fun toPixels(value: Float): Int = Math.round(value)

    fun roundToPixels(value: Float): Int = Math.round(value)
}
