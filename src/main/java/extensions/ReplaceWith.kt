package extensions

/** Replaces the list's contents with [items], keeping the list instance. */
fun <T> MutableList<T>.replaceWith(items: Collection<T>) {
    clear()
    addAll(items)
}
