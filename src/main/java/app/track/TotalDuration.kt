package app.track

/** The length of the ranges played one after another: the sum of their play durations, in ms. */
fun List<VideoRecordRange>.totalDuration(): Long = sumOf { it.playDurationMs }
