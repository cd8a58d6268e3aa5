package util

/** Replaces the elements of this list by [items], in their order. */
fun <T> MutableList<T>.replaceContents(items: Collection<T>) {
    if (this === items) return
    clear()
    addAll(items)
}
