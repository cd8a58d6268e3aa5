/*
 * Processing failure that carries its exception, which toString includes.
 */
package captions3

internal data class ExceptionFailure(
    val throwable: Exception
) : ProcessingResult<Nothing>() {
    override fun toString() = "Failure(throwable=$throwable)"
}
