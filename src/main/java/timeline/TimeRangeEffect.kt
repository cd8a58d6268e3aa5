package timeline

import app.track.Dimensions

/**
 * One clip's time range on the timeline: [startPosition]..[endPosition] in total ms, and the same
 * bounds as time bundles (clip index, ms in clip).
 */
data class TimeRangeEffect(
    val startPosition: Int,
    val endPosition: Int,
    val start: Dimensions,
    val end: Dimensions,
) {
    // The template editor's names: the window's start and end bundles and total positions.
    val startPoint: Dimensions get() = start
    val startIndex: Int get() = startPosition
    val endPoint: Dimensions get() = end
    val endIndex: Int get() = endPosition
}
