package app.util3

import effect.timeline.TimelineEffect

/** Helpers over the editor's effects. */
object EffectUtils {

    /** A one-line description of [effect] for the log: its kind, identity and place on the timeline. */
    @JvmStatic
    fun describe(effect: TimelineEffect): String =
        "${effect.javaClass.simpleName}(uuid = ${effect.uuid}, start = ${effect.startOnTimelineMs} ms, " +
            "duration = ${effect.effectDurationMs} ms, row = ${effect.timelineIndex})"
}
