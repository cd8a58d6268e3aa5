package formatting

import effect.timeline.TimelineEffect

/** The text of a list of timeline effects in a state's toString: each effect's class, id and time span. */
object EffectListFormatter {
    @JvmStatic
    fun format(effects: List<TimelineEffect>): String = effects.joinToString(prefix = "[", postfix = "]") {
        "${it.javaClass.simpleName}(${it.uuid}, ${it.startOnTimelineMs}..${it.startOnTimelineMs + it.effectDurationMs} ms, row ${it.timelineIndex})"
    }
}
