package recording

/**
 * One recorded piece of video, by its length.
 */
data class RecordedSegment(val durationMs: Long)
