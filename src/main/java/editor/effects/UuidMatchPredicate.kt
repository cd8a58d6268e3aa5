package editor.effects

import effect.timeline.SpeedTimedEffect
import effect.timeline.TimedEffect
import effect.timeline.VisualTimedEffect

// kind 0 matches visual effects, any other kind matches audio effects
class UuidMatchPredicate(val timedEffect: TimedEffect, val kind: Int) : (Any?) -> Boolean {
    /**
     * A null or wrongly typed value throws on the cast instead of returning false.
     */
    override fun invoke(v: Any?): Boolean = when (kind) {
        0 -> (v as VisualTimedEffect).effectUuid() == timedEffect.effectUuid()
        else -> (v as SpeedTimedEffect).effectUuid() == timedEffect.effectUuid()
    }
}
