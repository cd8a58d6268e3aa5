package app.blur2

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import task.dispatch.TaskRunnable

class BlurTouchListener(val callback: BlurTouchCallback) : View.OnTouchListener {
    var lastEvent: MotionEvent? = null
    private val handler = Handler()
    var isPressed = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        lastEvent = event

        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Cancel any queued move task first, so only one runs, and it sees the latest
                // event in lastEvent.
                handler.removeCallbacksAndMessages(null)
                handler.post(TaskRunnable(8, this))
            }

            MotionEvent.ACTION_DOWN -> isPressed = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                // Resetting to -1 means the next gesture does not continue from this gesture's
                // last point.
                callback.lastX = -1f
                callback.lastY = -1f
                val effectView = callback.effectView
                // Commit the scale reached in this gesture; applyScale multiplies baseScale by the
                // next gesture's factor.
                effectView.baseScale = effectView.pendingScale
                // isPressed was just cleared, so this check can end the gesture when no detector
                // is still active.
                if (!effectView.panGesture.isActive && !effectView.rotateGesture.isActive &&
                    !effectView.zoomGesture.isActive && !effectView.touchListener.isPressed) {
                    if (effectView.isScaling) {
                        effectView.isTouchActive = false
                        effectView.isScaling = false
                        effectView.actionCallback?.onGestureEnd()
                    }
                } else if (!effectView.isScaling && effectView.isTouchActive) {
                    effectView.isScaling = true
                    effectView.actionCallback?.onGestureStart()
                }
            }
        }

        return true
    }
}
