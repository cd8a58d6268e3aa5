package mask

/**
 * One touch pointer on the preview in the effect player's coordinates (-1..1, y up).
 */
data class TouchPoint(val x: Float, val y: Float, val id: Long)
