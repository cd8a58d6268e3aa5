/*
 * Bundles an AdjustTrack with its start time and duration, both as strings.
 */
package ui.prirenix

import adjust.AdjustTrack

internal data class AdjustTrackState(
    val track: AdjustTrack,
    val timeStart: String,
    val trackDuration: String
)
