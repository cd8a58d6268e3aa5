/*
 * Turns touch events on the single view stored in touchedView into drag callbacks, and ignores
 * events for any other view, so touchedView must be set before a drag begins. Up or cancel clears
 * pending moves, ends the drag and releases the view.
 */
package app.timeline2

import android.os.Handler
import android.view.MotionEvent
import android.view.View

class TimelineDragTouchListener(
    val actionCallback: TimelineDragCallback,
) : View.OnTouchListener {
    private val handler = Handler()
    var touchedView: View? = null
    val isTouching: Boolean get() = touchedView != null
    var lastEvent: MotionEvent? = null

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Returning false here lets other views' touches pass through untouched.
        if (view !== touchedView) return false
        lastEvent = MotionEvent.obtain(event)
        return when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacksAndMessages(null)
                // onDragEnd is skipped if touchedView was cleared, and touchedView is reset
                // afterwards.
                if (isTouching) actionCallback.onDragEnd(view, event.rawY)
                touchedView = null
                true
            }
            MotionEvent.ACTION_MOVE -> {
                handler.removeCallbacksAndMessages(null)

                // Only the latest move callback is kept in the handler queue
                handler.post { lastEvent?.let { actionCallback.onDragMove(view, it.getRawX(), it.getRawY()) } }
                true
            }
            else -> isTouching
        }
    }
}
