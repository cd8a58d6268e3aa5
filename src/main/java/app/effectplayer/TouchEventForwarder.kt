/*
 * Converts Android touch events into normalized touch points and forwards them by phase to the
 * effect player's input manager as began, moved, ended or cancelled. A move reports every active
 * pointer, while other actions report only the pointer that changed. Points are gathered in a map
 * keyed by pointer id that lives in the companion object, so it is shared by every forwarder and
 * cleared at the start of each event.
 */
package app.effectplayer

import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.effect_player.InputManager
import holder.ProgressAnimationHolder
import mask.TouchPoint
import java.util.HashMap

class TouchEventForwarder(
    private val inputManager: ProgressAnimationHolder?,
) : View.OnTouchListener {

    override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
        inputManager?.let { holder ->
            val manager = holder.value as InputManager?
            val (startIndex, endIndex) = when (ev!!.actionMasked) {
                // For other actions the range holds just actionIndex, the pointer that went down
                // or up; for ACTION_DOWN this is 0.
                MotionEvent.ACTION_MOVE -> {
                    0 to ev.pointerCount
                }
                else -> {
                    ev.actionIndex to ev.actionIndex + 1
                }
            }

            touchesMap.clear()
            for (i in startIndex until endIndex) {
                val x = ev.getX(i)
                val y = ev.getY(i)

                // Normalize to the [-1, 1] range with the Y axis pointing up
                val upTouchX = x / v!!.width * 2f + -1f
                // Example: on a 1000 by 800 view, x 250 gives -0.5 and y 200 gives 0.5, because y
                // is flipped so the top edge maps to 1.
                val upTouchY = (v.height - y) / v.height * 2f + -1f

                val pointerId = ev.getPointerId(i).toLong()
                touchesMap[pointerId] = TouchPoint(upTouchX, upTouchY, pointerId)
            }

            // Unhandled action kinds return false; a null holder still returns true and so claims
            // the event.
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_POINTER_DOWN -> manager?.onTouchesBegan(
                    touchesMap.convertTouches()
                )
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_POINTER_UP -> manager?.onTouchesEnded(
                    touchesMap.convertTouches()
                )
                MotionEvent.ACTION_MOVE -> manager?.onTouchesMoved(
                    touchesMap.convertTouches()
                )
                MotionEvent.ACTION_CANCEL -> manager?.onTouchesCancelled(
                    touchesMap.convertTouches()
                )
                else -> return false
            }
            return true
        }
        return true
    }

    private companion object {
        private fun HashMap<Long, TouchPoint>.convertTouches() = ProgressAnimationHolder.toTouches(this)

        private val touchesMap = HashMap<Long, TouchPoint>(1)
    }
}
