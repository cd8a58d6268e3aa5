package app.camera.ui2

/**
 * Told of the duration that the hands-free timeline's indicator asks for; the hands-free screen
 * stands behind it.
 */
interface DurationCallback {
    fun onRequestedDurationChanged(durationMs: Long)
}
