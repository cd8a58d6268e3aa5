package app.common

/** The outcome of a load: [Success] with what it gave, or [Failure] with what stopped it. */
sealed class DataResult {
    class Success(val data: Any?) : DataResult()
    class Failure(val error: Throwable) : DataResult()
}
