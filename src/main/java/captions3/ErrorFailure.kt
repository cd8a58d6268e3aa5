/*
 * Failed api call carrying its exception; toString prints only Failure.
 */
package captions3

internal data class ErrorFailure(val error: Exception) : ApiResult() {
    override fun toString() = "Failure"
}
