package boardviews

/** The items of a sequence that a predicate accepts, lazily, in order. */
object SequenceOps {
    fun <T> select(items: Sequence<T>, predicate: (T) -> Boolean): Sequence<T> = items.filter(predicate)
}
