/*
 * Tracks a two-pointer pinch and reports its scale: the distance between the two tracked pointers
 * now, divided by their distance in startEvent. The base class keeps isActive and the tracked
 * pointer ids, which decide which pointers are measured. This class keeps copies of the start and
 * latest events and recycles each one before replacing it. Move events call onScaleChanged only
 * when the scale differs from the last one reported. reset clears the state of both classes.
 */
package gesture

import android.view.MotionEvent
import kotlin.math.hypot

class PinchZoomDetector(private val callback: PinchListener) :
    BaseGestureDetector() {

    /**
     * The event the scale is measured from. It is owned here and recycled when replaced or on
     * reset.
     */
    private var startEvent: MotionEvent? = null
    private var lastEvent: MotionEvent? = null
    private var scale = 0f
    private var lastScale = 0f

    override fun handleEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture starts from cleared state.
                reset()
                super.handleEvent(event)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Both branches take a fresh start event, so the next measurement begins at a
                // scale of 1. Only the active branch calls beginPinch first.
                if (isActive) {
                    callback.beginPinch()
                    super.handleEvent(event)
                    // MotionEvent.obtain returns a copy that must be recycled, so the old copy is
                    // freed before it is replaced.
                    startEvent?.recycle()
                    startEvent = MotionEvent.obtain(event)
                    updateScale(event)
                    callback.endPinch()
                } else {
                    startEvent?.recycle()
                    startEvent =  MotionEvent.obtain(event)
                    super.handleEvent(event)
                    updateScale(event)
                    callback.endPinch()
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (isActive) {
                    val pointerCount = event.pointerCount
                    val actionIndex = event.actionIndex
                    val actionId = event.getPointerId(actionIndex)
                    var fallBackToPointerDown = true
                    // With more than two pointers down, the lifted tracked pointer is replaced by
                    // another one that is still down. If there are only two, or no replacement is
                    // found, the fallback below runs.
                    if (pointerCount > 2) {
                        val isActionFirstPointer = actionId == firstPointerId
                        val activePointerId = if (isActionFirstPointer) secondPointerId else firstPointerId
                        val activePointerIndex = findNextPointerIndex(
                            event, activePointerId, actionIndex
                        )
                        if (activePointerIndex >= 0) {
                            fallBackToPointerDown = false
                            callback.beginPinch()
                            if (isActionFirstPointer) {
                                firstPointerId = event.getPointerId(activePointerIndex)
                            } else {
                                secondPointerId = event.getPointerId(activePointerIndex)
                            }
                            firstIsPrimary = isActionFirstPointer
                            callback.endPinch()
                            isActive = true
                        }
                        // This runs whether or not a replacement was found. In the fallback case,
                        // reset then discards this start event.
                        startEvent?.recycle()
                        startEvent = MotionEvent.obtain(event)
                        updateScale(event)
                    }
                    // Example: with first id 0 and second id 1, lifting pointer 1 gives
                    // activePointerId 0. After reset, firstPointerId becomes 0 again.
                    if (fallBackToPointerDown) {
                        updateScale(event)
                        val activePointerId: Int =
                            if (actionId == firstPointerId) secondPointerId else firstPointerId
                        callback.beginPinch()
                        reset()
                        firstPointerId = activePointerId
                        firstIsPrimary = true
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (isActive) {
                    callback.beginPinch()
                    reset()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isActive) {
                    updateScale(event)
                    // An equal scale is not reported, so moves that do not change the distance
                    // send no callback.
                    if (scale != lastScale) {
                        callback.onScaleChanged(scale)
                        lastScale = scale
                    }
                }
            }

            else -> super.handleEvent(event)
        }
    }

    override fun reset() {
        super.reset()
        lastEvent?.recycle()
        startEvent?.recycle()
        lastEvent = null
        startEvent = null
        // Zero means nothing has been measured yet. Because lastScale is also zero, the first
        // measured scale is reported.
        scale = 0f
        lastScale = 0f
    }

   private fun updateScale(event: MotionEvent) {
        lastEvent?.recycle()
        lastEvent = MotionEvent.obtain(event)
        // Without a start event, lastEvent is still updated but the scale is left unchanged.
        val startEvent = startEvent ?: return

        val startFirstPointerIndex = startEvent.findPointerIndex(firstPointerId)
        val startSecondPointerIndex = startEvent.findPointerIndex(secondPointerId)

        val currentFirstPointerIndex = event.findPointerIndex(firstPointerId)
        val currentSecondPointerId = event.findPointerIndex(secondPointerId)

        val startFirstPointerX = startEvent.getX(startFirstPointerIndex)
        val startFirstPointerY = startEvent.getY(startFirstPointerIndex)
        val startSecondPointerX = startEvent.getX(startSecondPointerIndex)
        val startSecondPointerY = startEvent.getY(startSecondPointerIndex)

        val currentFirstPointerX = event.getX(currentFirstPointerIndex)
        val currentFirstPointerY = event.getY(currentFirstPointerIndex)
        val currentSecondPointerX = event.getX(currentSecondPointerId)
        val currentSecondPointerY = event.getY(currentSecondPointerId)

        val currentDelta = hypot(
            currentSecondPointerX - currentFirstPointerX,
            currentSecondPointerY - currentFirstPointerY
        )

        val startDelta = hypot(
            startSecondPointerX - startFirstPointerX,
            startSecondPointerY - startFirstPointerY
        )

        // Example: pointers 100 px apart at the start and 150 px now give 1.5, and 50 px now gives
        // 0.5. A start distance of zero gives Infinity or NaN, not an exception.
        scale = (currentDelta / startDelta).toFloat()
    }
}
