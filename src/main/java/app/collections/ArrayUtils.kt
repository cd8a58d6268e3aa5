package app.collections

import java.util.Stack

/**
 * List helpers that fill an existing list in place, so holders of that list see the new items.
 */
object ArrayUtils {

    /** Clears [target] and fills it with [items], in their order. */
    @JvmStatic
    fun <T> replaceAll(target: MutableList<T>, items: Collection<T>) {
        target.clear()
        target.addAll(items)
    }

    /** A new stack with [items] pushed in order, so the last item is on top. */
    @JvmStatic
    fun <T> toStack(items: Collection<T>): Stack<T> = Stack<T>().apply { addAll(items) }
}
