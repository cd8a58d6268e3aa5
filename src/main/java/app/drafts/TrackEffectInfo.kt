/*
 * Holds a track's data with its start offsets and duration, all in milliseconds.
 */
package app.drafts

import app.media3.TrackData

data class TrackEffectInfo(
    val trackData: TrackData,
    val startOffsetMs: Long,
    val startOffsetMsOnSource: Long,
    val durationMs: Long,
)
