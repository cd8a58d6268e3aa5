package app.video.decode

/**
 * start and duration are stored as the caller's strings and printed unchanged.
 */
data class TimeRange(val start: String, val duration: String) {
    override fun toString(): String = "Range(start=$start, duration=$duration)"
}
