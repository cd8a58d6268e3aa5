package app.camera.effects

import app.gallery.host.CountdownView

/** The camera overlay's provider of the countdown animation shown before a timed capture. */
interface TimerAnimationProvider {
    /** The countdown the overlay shows; the overlay drops its listener when the timer hides. */
    val countdownView: CountdownView?
}
