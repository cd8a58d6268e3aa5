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

/**
 * A [GestureListener] that makes one [view] follow the finger: a drag moves it, a pinch scales it
 * and a turn rotates it; what a touch going down does is the subclass's.
 */
abstract class ViewTransformListener(private val view: android.view.View) : GestureListener {
    override fun onDragStart() {}

    override fun onDragEnd() {}

    // The step is in the view's own, unscaled coordinates; on screen it is as large as the view's scale.
    override fun onMove(dx: Float, dy: Float, previousFocusX: Float, previousFocusY: Float) {
        view.x += dx * view.scaleX
        view.y += dy * view.scaleY
    }

    override fun onDoubleTap() {}

    override fun onLongPress() {}

    override fun onScaleStart() {}

    override fun onScale(scale: Float) {
        view.scaleX *= scale
        view.scaleY *= scale
    }

    override fun onScaleEnd() {}

    override fun onRotate(angle: Float) {
        view.rotation += angle
    }
}
