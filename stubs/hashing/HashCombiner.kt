// Stand-in for a shortened helper class that the shrinker outlined from several callers (not served):
// the first steps of a hash over a text field, and of a "prefix, number, suffix" description.
package hashing

object HashCombiner {
    /** (hash of [text] + [seed]) times [factor]: the running hash after one field. */
    @JvmStatic
    fun combine(text: String, seed: Int, factor: Int): Int = (text.hashCode() + seed) * factor

    /** A builder holding [prefix], then [value], then [suffix], for the caller to go on. */
    @JvmStatic
    fun newBuilder(value: Long, prefix: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)
}
