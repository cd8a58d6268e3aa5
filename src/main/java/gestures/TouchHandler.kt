package gestures

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Takes every touch on a sheet's content, so none falls through to the editor below it. */
class TouchHandler(private val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
}
