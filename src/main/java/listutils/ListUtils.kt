package listutils

import java.util.Stack

/** Copies and in-place replacement of the editors' lists. */
object ListUtils {

    /** A new list with [source]'s items, in order. */
    @JvmStatic
    fun <T> copyOf(source: List<T>): ArrayList<T> = ArrayList(source)

    /** A new stack whose entries are copies of [source]'s lists, bottom to top. */
    @JvmStatic
    fun <T> copyStack(source: Stack<out List<T>>): Stack<ArrayList<T>> =
        Stack<ArrayList<T>>().also { copy -> source.forEach { copy.add(ArrayList(it)) } }

    /** Empties [target] and fills it with [items]. */
    @JvmStatic
    fun <T> replaceWith(target: MutableList<T>, items: Collection<T>) {
        target.clear()
        target.addAll(items)
    }

    /** Empties [target] and fills it with [items] (the gallery's name for [replaceWith]). */
    @JvmStatic
    fun <T> replaceContents(target: MutableList<T>, items: Collection<T>) = replaceWith(target, items)
}

/** [items] in the order their keys have in [reference]; items whose key isn't there follow in their own order. */
fun <T, K> sortByOrder(items: List<T>, reference: List<T>, key: (T) -> K): List<T> {
    val order = reference.map(key)
    return items.sortedBy { order.indexOf(key(it)).let { index -> if (index < 0) Int.MAX_VALUE else index } }
}
