package app.retry

/** Takes one value handed on to it. */
interface Retriable {
    fun accept(t: Any?)
}
