package app.views

import effect.timeline.TimedEffect
import effect.timeline.TimelineEffect

/** Timeline effect lookups of the V2 editor's timeline. */
object ViewUtils {

    /** The effects of [effects] that overlap [startMs]..[endMs], in the order they start. */
    @JvmStatic
    fun filterInRange(effects: List<TimelineEffect>, startMs: Long, endMs: Long): List<TimelineEffect> =
        effects.filter { it.startOnTimelineMs < endMs && it.startOnTimelineMs + it.effectDurationMs > startMs }
            .sortedBy { it.startOnTimelineMs }

    /** The timed effects of [effects] whose drawable is of [type] (a drawable type, as EffectUtils.mapErrorCode gives it). */
    @JvmStatic
    fun filterByType(type: Int, effects: List<TimelineEffect>): List<TimelineEffect> =
        effects.filter { it is TimedEffect && it.drawable.type == type }
}
