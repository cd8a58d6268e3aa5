package sorting

/** Puts effects in the order that an order list names. */
object EffectOrderUtils {

    /**
     * The [items] whose key ([selector]) the [order] names come first, in the order's order; the
     * others follow in their own order.
     */
    fun <T> sortByOrder(items: List<T>, order: List<String>, selector: (T) -> String): List<T> {
        val named = order.flatMap { key -> items.filter { selector(it) == key } }
        return named + items.filter { it !in named }
    }
}
