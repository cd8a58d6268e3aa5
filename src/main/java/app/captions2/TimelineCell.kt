/*
 * Describes one timeline cell: start and length in milliseconds, plus an optional timeline index.
 */
package app.captions2

data class TimelineCell(val startMs: Long, val durationMs: Long, val timelineIndex: Int?)
