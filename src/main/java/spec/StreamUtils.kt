package spec

/**
 * A chain of checks on one value: [check] runs a condition, and [evaluate] gives the value when
 * every check held.
 */
abstract class StreamUtils {
    abstract fun check(message: String, condition: (Any) -> Boolean): StreamUtils

    abstract fun evaluate(): Any?

    /** The text that tells which check failed on [value]. */
    fun describe(value: Any, message: String): String = "$message value: $value"
}
