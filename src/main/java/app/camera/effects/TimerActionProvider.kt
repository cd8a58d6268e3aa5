package app.camera.effects

/** The camera overlay's provider of what the timer button does when its countdown ends. */
interface TimerActionProvider
