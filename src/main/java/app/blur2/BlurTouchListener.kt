/*
 * Touch listener that tracks whether a finger is down for BlurEffectView's gesture check. Each
 * move replaces any queued task with a new one on the handler, so at most one stays pending. On
 * release or cancel it commits the pending scale as the view's base scale and re-runs the view's
 * gesture check.
 */
package app.blur2

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import task.dispatch.TaskRunnable

class BlurTouchListener(@JvmField val callback: BlurTouchCallback) : View.OnTouchListener {
    /**
     * A fresh copy of every event, since the system may reuse the one passed in.
     */
    @JvmField var lastEvent: MotionEvent? = null
    /**
     * The no-argument Handler binds to the creating thread's Looper, so this listener must be
     * built on a Looper thread.
     */
    @JvmField val handler = Handler()
    @JvmField var active = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        lastEvent = MotionEvent.obtain(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Clearing everything first means only the latest move's task runs.
                handler.removeCallbacksAndMessages(null)
                handler.post(TaskRunnable(8, this))
            }

            MotionEvent.ACTION_DOWN -> active = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                active = false
                // Both start coordinates are reset to -1 when the touch ends.
                callback.startX = -1f
                callback.startY = -1f
                val effectView = callback.effectView
                // Commits the last clamped scale so the next gesture's factors multiply from it.
                effectView.baseScale = effectView.pendingScale
                // active was just cleared, so this check can end the gesture when no detector
                // is still active.
                if (!effectView.panGesture.isActive && !effectView.rotateGesture.isActive &&
                    !effectView.zoomGesture.isActive && !effectView.touchListener.active) {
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

        // Other actions, such as extra fingers, are only copied; every event is still consumed.
        return true
    }
}
