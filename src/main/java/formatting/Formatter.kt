package formatting

/**
 * Helpers for constants numbered from 1.
 */
object Formatter {
    /** The numbers of [count] constants in order: 1, 2, ..., count. */
    @JvmStatic
    fun ordinals(count: Int): IntArray = IntArray(count) { it + 1 }
}
