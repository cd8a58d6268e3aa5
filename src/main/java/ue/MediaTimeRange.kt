package ue

/**
 * A part of a media file's timeline, in milliseconds: [start] to [end] (also read as [first] and
 * [last]).
 */
data class MediaTimeRange(val startTimeMs: Long, val endTimeMs: Long) {
    @JvmField val start: Long = startTimeMs
    @JvmField val end: Long = endTimeMs
    val first: Long get() = startTimeMs
    val last: Long get() = endTimeMs

    /** True when [start] is after [end], as for [EMPTY]. */
    fun isEmpty(): Boolean = startTimeMs > endTimeMs

    companion object {
        /** The range that holds no time. */
        @JvmField
        val EMPTY = MediaTimeRange(1L, 0L)
    }
}
