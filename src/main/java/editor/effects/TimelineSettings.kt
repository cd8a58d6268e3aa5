package editor.effects

import app.video2.DurationHelper
import effect.timeline.Effects
import effect.timeline.TimelineEffect

/**
 * What the timeline editor shows: the effects on its rows, the timeline's length (never under the
 * minimum), the clips' time bundles, and the effects the player renders.
 */
data class TimelineSettings(
    val effects: List<TimelineEffect>,
    val durationMs: Long,
    val timeline: DurationHelper,
    val playbackEffects: Effects,
)
