package gesture

import android.view.MotionEvent
import kotlin.math.hypot

/**
 * Turns the touches on a view that follows the finger into [listener]'s gestures. [gestures] holds
 * the kinds it reports: [DRAG] (1), a one-finger drag, measured in the view's own coordinates from
 * where the finger went down; [SCALE] (2), a two-finger pinch, measured on the screen.
 */
class TouchHandler(private val listener: GestureListener, private val gestures: Int) {

    constructor(listener: GestureListener, config: PrireNixParser) : this(listener, config.gestures)

    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var scaling = false
    private var lastSpan = 0f

    fun handle(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                listener.onTouchDown()
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_POINTER_DOWN -> if (gestures and SCALE != 0 && event.pointerCount == 2) {
                endDrag()
                scaling = true
                lastSpan = span(event)
                listener.onScaleStart()
            }

            MotionEvent.ACTION_MOVE -> if (scaling) {
                val span = span(event)
                if (lastSpan > 0f && span > 0f) listener.onScale(span / lastSpan)
                lastSpan = span
            } else if (gestures and DRAG != 0 && event.pointerCount == 1) {
                if (!dragging) {
                    dragging = true
                    listener.onDragStart()
                }
                listener.onMove(event.x - downX, event.y - downY, downX, downY)
            }

            MotionEvent.ACTION_POINTER_UP -> if (scaling) {
                scaling = false
                listener.onScaleEnd()
                // A drag goes on from the finger that stays.
                val stays = if (event.actionIndex == 0) 1 else 0
                downX = event.getX(stays)
                downY = event.getY(stays)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (scaling) {
                    scaling = false
                    listener.onScaleEnd()
                }
                endDrag()
            }
        }
        return true
    }

    private fun endDrag() {
        if (dragging) {
            dragging = false
            listener.onDragEnd()
        }
    }

    private fun span(event: MotionEvent): Float =
        hypot(event.getRawX(0) - event.getRawX(1), event.getRawY(0) - event.getRawY(1))

    companion object {
        const val DRAG = 1
        const val SCALE = 2
    }
}
