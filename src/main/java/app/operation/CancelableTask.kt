package app.operation

/** A running task that can be cancelled. */
interface CancelableTask {
    fun cancel()
}
