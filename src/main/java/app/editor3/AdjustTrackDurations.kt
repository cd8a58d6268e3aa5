/*
 * Holds a track's start time and duration, both as strings.
 */
package app.editor3

data class AdjustTrackDurations(
    val timeStart: String,
    val trackDuration: String,
)
