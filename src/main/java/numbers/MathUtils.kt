package numbers

/** Rounding to the nearest whole number, halves up, as the trimmer's pixel and time maths needs. */
object MathUtils {
    fun roundToLong(value: Double): Long = Math.round(value)

    fun roundToInt(value: Double): Int = Math.round(value).toInt()

    fun roundFloatToInt(value: Float): Int = Math.round(value)
}
