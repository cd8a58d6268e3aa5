package app.camera.effects

/** The camera overlay's provider of the updates of the countdown's remaining time. */
interface TimerUpdateProvider
