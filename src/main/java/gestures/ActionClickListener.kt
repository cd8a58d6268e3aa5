package gestures

/**
 * Told of a pinch on a timeline: its start, each step with the fingers' distance as a factor of
 * where the pinch began, and its end.
 */
interface ActionClickListener {
    fun onScaleStart()
    fun onScale(scaleFactor: Float)
    fun onScaleEnd()
}
