package app.core.compare

/** Orders items by the key [selector] gives each (kind 1, ascending; nulls first). */
class SelectorComparator<T>(private val kind: Int, private val selector: (Any?) -> Comparable<*>?) : Comparator<T> {
    override fun compare(first: T, second: T): Int = compareValues(selector(first), selector(second))
}
