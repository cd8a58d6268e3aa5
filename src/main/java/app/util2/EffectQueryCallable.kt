package app.util2

/**
 * The owner of a [TimeoutWatchdog], told when the awaited work did not finish in time.
 */
interface EffectQueryCallable {
    fun onTimeout()
}
