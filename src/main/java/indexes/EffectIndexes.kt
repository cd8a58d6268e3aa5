package indexes

import effect.timeline.TimelineEffect

/** Timeline row indexes of a set of effects. */
object EffectIndexes {

    /** The highest timeline row any of [effects] stands on, -1 when there are none. */
    @JvmStatic
    fun maxTimelineIndex(effects: List<TimelineEffect>): Int = effects.maxOfOrNull { it.timelineIndex } ?: -1
}
