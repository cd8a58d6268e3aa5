package mapping

import result.Success

/**
 * The mapping a LiveData transformation applies, chosen by [kind]: 11 wraps the stored effects
 * that a query read in a [Success].
 */
class MapFunction(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (kind) {
        11 -> Success(value)
        else -> throw IllegalArgumentException("Unknown mapping $kind")
    }
}
