/*
 * Carries the finished caption segments; toString leaves the list out.
 */
package captions3

data class TranscribeStateSuccess internal constructor(val resultList: List<CaptionSegment>) : TranscribeState2() {
    override fun toString() = "TranscribeState.Success"
}
