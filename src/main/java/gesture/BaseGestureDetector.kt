package gesture

import android.view.MotionEvent

/**
 * Tracks the two pointers of a two-finger gesture: the first goes down with ACTION_DOWN, the
 * second with the next ACTION_POINTER_DOWN, which makes the gesture active. Lifting the last
 * pointer or a cancel ends it.
 */
abstract class BaseGestureDetector {
    var isActive = false
    var firstPointerId = INVALID_POINTER_ID
    var secondPointerId = INVALID_POINTER_ID

    /**
     * Whether the first tracked pointer is the one that leads the gesture.
     */
    var firstIsPrimary = true

    open fun handleEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                firstPointerId = event.getPointerId(0)
                firstIsPrimary = true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A third pointer is not tracked while two already are.
                if (!isActive) {
                    secondPointerId = event.getPointerId(event.actionIndex)
                    isActive = true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> reset()
        }
    }

    open fun reset() {
        isActive = false
        firstPointerId = INVALID_POINTER_ID
        secondPointerId = INVALID_POINTER_ID
        firstIsPrimary = true
    }

    /**
     * The index of a pointer still down that is neither [otherPointerId] nor the pointer at
     * [excludedIndex], or -1 when there is none.
     */
    fun findNextPointerIndex(event: MotionEvent, otherPointerId: Int, excludedIndex: Int): Int {
        for (index in 0 until event.pointerCount) {
            if (index != excludedIndex && event.getPointerId(index) != otherPointerId) {
                return index
            }
        }
        return -1
    }

    companion object {
        const val INVALID_POINTER_ID = -1
    }
}
