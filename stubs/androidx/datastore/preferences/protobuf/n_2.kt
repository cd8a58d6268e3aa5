// Stand-in for a shortened, merged class: here the outlined step of a generated hashCode,
// (hash of value + result) * multiplier.
package androidx.datastore.preferences.protobuf

object n_2 {
    @JvmStatic
    fun f(value: Int, result: Int, multiplier: Int): Int = (Integer.hashCode(value) + result) * multiplier

    @JvmStatic
    fun h(value: Long, result: Int, multiplier: Int): Int = (java.lang.Long.hashCode(value) + result) * multiplier

    /** The text of a generated toString: [prefix], then [value], then [suffix]. */
    @JvmStatic
    fun k(value: Long, prefix: String, suffix: String): String = prefix + value + suffix
}
