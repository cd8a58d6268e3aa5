package stack

import java.util.Stack

object StackUtils {
    /** A stack holding [items] in their order, the last on top. */
    fun <T> toStack(items: List<T>): Stack<T> = Stack<T>().apply { addAll(items) }
}
