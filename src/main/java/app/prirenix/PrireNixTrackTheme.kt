/*
 * Holds a theme's track id, cut range, video ranges and timed effects, without the track's display
 * details.
 */
package app.prirenix

import app.track.VideoRecordRange
import effect.timeline.VisualTimedEffect

data class PrireNixTrackTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val videos: ArrayList<VideoRecordRange>,
    val effects: ArrayList<VisualTimedEffect>
)
