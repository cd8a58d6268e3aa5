/*
 * Holds a caption's text with its start and end times; toString labels it Result.
 */
package captions3

data class CaptionSegment(val startMs: Long, val text: String, val endMs: Long) {
    override fun hashCode(): Int = (startMs.hashCode() * 31 + endMs.hashCode()) * 31 + text.hashCode()

    override fun toString() = "Result(startMs=$startMs, endMs=$endMs, text=$text)"
}
