package collections

import java.util.Collections

object ListUtils {
    /** A read-only copy of [items]: later changes to [items] don't reach it. */
    @JvmStatic
    fun <T> toImmutable(items: List<T>): List<T> = Collections.unmodifiableList(ArrayList(items))
}
