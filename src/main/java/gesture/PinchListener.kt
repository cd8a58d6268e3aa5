package gesture

/**
 * Told by [PinchZoomDetector] when a pinch's tracked pointers change and when its scale changes.
 */
interface PinchListener {
    fun beginPinch()

    fun endPinch()

    fun onScaleChanged(scale: Float)
}
