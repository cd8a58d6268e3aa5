package app.camera.widget

import app.camera.effects.TimerEntry
import app.camera.effects.TimerStateProvider

/** The camera timer's countdown choices, in the order the timer button offers them. */
class DefaultTimerStateProvider(val states: List<TimerEntry>) : TimerStateProvider {
    override val timerStates: List<TimerEntry> get() = states
}
