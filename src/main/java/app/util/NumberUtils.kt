package app.util

import kotlin.math.roundToInt

/** Number helpers of the camera screens. */
object NumberUtils {

    /** [value] rounded to the nearest whole number. */
    @JvmStatic
    fun round(value: Float): Int = value.roundToInt()
}
