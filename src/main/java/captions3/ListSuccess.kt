/*
 * Successful processing result holding the produced list, which toString includes.
 */
package captions3

internal data class ListSuccess<T>(
    val resultList: List<T>
) : ProcessingResult<T>() {
    override fun toString() = "Success(resultList=$resultList)"
}
