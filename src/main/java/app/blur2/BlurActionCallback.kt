package app.blur2

/**
 * Told by a blur region's view when the user starts and ends a gesture on it (drag, pinch or
 * rotate) and when the region was resized.
 */
interface BlurActionCallback {
    fun onGestureStart()

    fun onGestureEnd()

    fun onResized()
}
