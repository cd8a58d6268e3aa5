package ordering

/**
 * The items sorted by where their [key] stands in [order]: those named there first, in its order,
 * then the rest in the order they came.
 */
fun <T> Iterable<T>.sortedWithOrder(order: List<String>, key: (T) -> String): List<T> {
    val positions = order.withIndex().associate { it.value to it.index }
    return sortedBy { positions[key(it)] ?: Int.MAX_VALUE }
}
