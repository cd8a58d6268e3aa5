package logging

import effect.timeline.TimelineEffect

/** A one-line description of an effect for the log: its kind, id and place on the timeline. */
fun TimelineEffect.describe(): String =
    "${javaClass.simpleName}(uuid=$uuid, start=$startOnTimelineMs, duration=$effectDurationMs, timeline=$timelineIndex)"
