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
}
