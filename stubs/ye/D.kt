// Stand-in for a kotlin-reflect comparison function: [d] compares two values by their natural order
// and answers a negative number, zero or a positive number.
package ye

object D {
    @JvmField
    val d: (Any?, Any?) -> Any = { a, b ->
        @Suppress("UNCHECKED_CAST")
        compareValues(a as Comparable<Any>?, b as Comparable<Any>?)
    }
}
