package app.camera.effects

/** The camera overlay's provider of the countdown choices of the timer button (DefaultTimerStateProvider). */
interface TimerStateProvider {
    val timerStates: List<TimerEntry>
}
