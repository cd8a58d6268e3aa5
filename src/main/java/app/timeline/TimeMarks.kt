package app.timeline

import effect.timeline.SpeedTimedEffect
import editor.effects.EditorEffectsRepository
import java.util.Stack

/**
 * The effects timeline's marks: the speed effects that music durations are measured against
 * (iterated from the repository's speed stack) and the times marked on it (a voice record's start
 * and end), in the order they were pushed.
 */
class TimeMarks(private val repository: EditorEffectsRepository) : Iterable<SpeedTimedEffect> {
    val times = Stack<Long>()

    override fun iterator(): Iterator<SpeedTimedEffect> = repository.effectsState.speedStack.iterator()
}

fun TimeMarks.pushTime(timeMs: Long) {
    times.push(timeMs)
}
