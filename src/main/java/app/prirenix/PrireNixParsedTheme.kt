package app.prirenix

import app.track.VideoRecordRange
import effect.timeline.VisualTimedEffect

/** A theme as the engine's JSON gives it: its track (id, cut range), its clips and its effects. */
class PrireNixParsedTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val videos: ArrayList<VideoRecordRange>,
    val effects: ArrayList<VisualTimedEffect>,
)
