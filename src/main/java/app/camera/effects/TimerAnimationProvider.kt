package app.camera.effects

/** The camera overlay's provider of the countdown animation shown before a timed capture. */
interface TimerAnimationProvider
