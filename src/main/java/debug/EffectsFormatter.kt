package debug

import effect.timeline.Effects

/** Describes the player's effects for the log: how many stand in each stack. */
object EffectsFormatter {
    fun describe(effects: Effects): String =
        "Effects(visual=${effects.visualStack.size}, speed=${effects.speedStack.size})"
}
