package result

/**
 * Failure result wrapping the [exception] that caused it.
 */
internal class ErrorResult(val exception: Exception) : BaseResult() {

    /** @return `true` if [other] is also an [ErrorResult] wrapping an equal exception. */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResult) return false
        // This uses the exception's own equals. Unless that exception type overrides it, only the
        // same exception instance matches.
        if (this.exception != other.exception) return false
        return true
    }

    /** @return hash code derived from the wrapped [exception]. */
    override fun hashCode(): Int = exception.hashCode()

    override fun toString(): String = "Error(exception=$exception)"
}
