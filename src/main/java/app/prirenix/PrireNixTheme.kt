/*
 * Holds one theme in full: the track's cut range, duration and display details, plus the video
 * ranges and timed visual effects laid over it.
 */
package app.prirenix

import app.track.VideoRecordRange
import effect.timeline.VisualTimedEffect

data class PrireNixTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackImg: String,
    val videos: ArrayList<VideoRecordRange>,
    val effects: ArrayList<VisualTimedEffect>
)
