package app.videoeditor

import android.view.GestureDetector
import android.view.MotionEvent
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Flings of the V2 editor's scrolling views ([kind] 1 the trimmer's thumbnail strip, 3 the effects
 * timeline rows): a fling hands its velocity to the view's scroller, which the view reads while it
 * draws.
 */
class TouchGestureListener(val target: Any, val kind: Int) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean =
        when (kind) {
            1 -> {
                val view = target as TrimmerView
                // Only a fling of the thumbnails scrolls on; pointer and player-line drags stop
                // where the finger leaves them.
                if (view.mode == TrimmerView.MODE_SCROLL) {
                    view.scroller.fling(view.scrollOffset, 0, -velocityX.roundToInt(), 0, 0, view.maxScrollOffset, 0, 0)
                    view.invalidate()
                }
                true
            }

            3 -> {
                val view = target as TimelineEffectsContainerView
                val maxScrollY = max(0, view.computeHeight(view.timelineCount) - view.height)
                view.scroller.fling(0, view.scrollY, 0, -velocityY.roundToInt(), 0, 0, 0, maxScrollY)
                view.scrollFinished = false
                view.invalidate()
                true
            }

            else -> false
        }
}
