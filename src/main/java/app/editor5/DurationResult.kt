/*
 * Pairs a list of video durations with a changed video duration in milliseconds.
 */
package app.editor5

internal data class DurationResult(
    val durationList: List<VideoDuration>,
    val changedVideoDurationMs: Long
)
