// Stand-in for media3's binary-search seeker result (BinarySearchSeeker.TimestampSearchResult, whose
// constructor is private), under the name the app's merged code gives it: what one search step found —
// [type] 0 the target, -1 a position past it, -2 a position before it, -3 nothing — with the timestamp
// and the byte position to narrow the search to.
package extractor

class TimestampSearchResult(
    @JvmField val type: Int,
    @JvmField val timestampToUpdate: Long,
    @JvmField val bytePositionToUpdate: Long,
) {
    companion object {
        @JvmField
        val NOT_FOUND = TimestampSearchResult(-3, -9223372036854775807L, -1L)
    }
}
