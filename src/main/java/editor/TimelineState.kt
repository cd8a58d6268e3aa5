package editor

/**
 * What the trimmer's timeline shows: the clips' durations and, while one clip is trimmed, its span
 * (-1 otherwise).
 */
data class TimelineState(val duration: Long, val durations: List<Long>)
