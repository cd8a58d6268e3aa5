/*
 * Orders values by a key taken from selector: kinds 0 and 1 compare the keys as Comparables, with
 * a null key sorting first, and any other kind compares the keys' string forms.
 */
package app.util4

import kotlin.reflect.jvm.internal.impl.types.KotlinType

class KeyComparator(val kind: Int, val selector: (Any?) -> Any?) :
    Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            // A key that is not Comparable fails this cast with ClassCastException.
            0 -> compareValues(
                selector(o1) as Comparable<Any?>,
                selector(o2) as Comparable<Any?>
            ) as Int
            1 -> compareValues(
                selector(o1) as Comparable<Any?>,
                selector(o2) as Comparable<Any?>
            ) as Int
            // Compares the string forms of the selected keys
            else -> compareValues(
                selector(o1 as KotlinType).toString(),
                selector(o2 as KotlinType).toString()
            ) as Int
        }
    }
}
