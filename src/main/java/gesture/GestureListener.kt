package gesture

/**
 * Told by a [TouchHandler] of the gestures on a view: a touch going down, a one-finger drag, a
 * two-finger pinch; double tap, long press and rotation are part of the contract, for listeners
 * that take them.
 */
interface GestureListener {
    fun onTouchDown()
    fun onDragStart()
    fun onDragEnd()

    /** A drag step of ([dx], [dy]) in the view's own coordinates, from where the finger went down. */
    fun onMove(dx: Float, dy: Float, previousFocusX: Float, previousFocusY: Float)
    fun onDoubleTap()
    fun onLongPress()
    fun onScaleStart()

    /** A pinch step: the change of the fingers' distance since the last step, as a factor. */
    fun onScale(scale: Float)
    fun onScaleEnd()
    fun onRotate(angle: Float)
}
