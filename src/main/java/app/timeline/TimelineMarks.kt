package app.timeline

import effect.timeline.AudioEffect
import java.util.Stack

/**
 * A timeline's marks: the speed effects that music durations are measured against (read through
 * [speedEffects] as they stand), and the time marks that a voice-over take leaves on the timeline
 * (its start and end, in ms, in the order they were pushed).
 */
class TimelineMarks(private val speedEffects: () -> Stack<AudioEffect>) : Iterable<AudioEffect> {
    val times = ArrayList<Long>()

    override fun iterator(): Iterator<AudioEffect> = speedEffects().iterator()
}

/** Leaves a time mark at [timeMs] on the timeline. */
fun TimelineMarks.pushTime(timeMs: Long) {
    times.add(timeMs)
}
