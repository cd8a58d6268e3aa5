package boardviews

/** The items of a sequence that a predicate accepts, lazily, in order. */
object SequenceOps {
    fun <T> select(items: Sequence<T>, predicate: (T) -> Boolean): Sequence<T> = items.filter(predicate)

    /** The same, with a predicate that answers true as Any (the editor screen's view filter). */
    fun <T> generate(items: Sequence<T>, predicate: (Any?) -> Any?): Sequence<T> = items.filter { predicate(it) == true }
}
