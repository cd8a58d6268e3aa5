package gesture

import android.view.MotionEvent

/**
 * A one-finger pan of a view: active from the first finger down until the last is lifted. Each move of a lone finger
 * goes to [callback], a [PanListener], as a step from where it went down in the view's own coordinates (the view
 * that follows the finger brings that point back under it); a second finger's moves are the pinch's.
 */
class LazyThumbsLoader(val callback: Any) : BaseGestureDetector() {
    private var downX = 0f
    private var downY = 0f

    override fun handleEvent(event: MotionEvent) {
        val listener = callback as PanListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                super.handleEvent(event)
                isActive = true
                downX = event.x
                downY = event.y
                listener.onPanStart()
            }

            MotionEvent.ACTION_MOVE -> if (isActive && event.pointerCount == 1) {
                listener.onPan(event.x - downX, event.y - downY)
            }

            // The pan goes on from the finger that stays.
            MotionEvent.ACTION_POINTER_UP -> {
                val stays = if (event.actionIndex == 0) 1 else 0
                downX = event.getX(stays)
                downY = event.getY(stays)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> reset()
        }
    }
}

/** Told by [LazyThumbsLoader] when a finger goes down on its view and of each step of a one-finger drag. */
interface PanListener {
    fun onPanStart()

    /** A drag step of ([dx], [dy]) in the view's own coordinates, from where the finger went down. */
    fun onPan(dx: Float, dy: Float)
}
