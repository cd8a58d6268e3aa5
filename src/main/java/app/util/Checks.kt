package app.util

/** Argument and state checks of the camera and media code. */
object Checks {

    /** Throws IllegalStateException with [message] unless [condition] holds. */
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        check(condition) { message }
    }

    /** Throws IllegalArgumentException with [message] unless [condition] holds. */
    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        require(condition) { message }
    }

    /** Throws IllegalArgumentException when [value] is negative; returns it otherwise. */
    @JvmStatic
    fun checkNonNegative(value: Int): Int {
        require(value >= 0) { "value must be non-negative: $value" }
        return value
    }
}
