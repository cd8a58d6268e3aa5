package app.util

/** Replaces the list's contents with [items], in their order. */
fun <T> MutableList<T>.setAll(items: Collection<T>) {
    clear()
    addAll(items)
}
