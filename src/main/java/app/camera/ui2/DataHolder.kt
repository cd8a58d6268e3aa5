package app.camera.ui2

import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * The camera preview's tap detector ([value]): a single tap asks to focus at its point ([extra]),
 * a double tap resets the focus ([data]).
 */
class DataHolder(context: Context) {

    var data: () -> Unit = {}

    var extra: (PointF) -> Unit = {}

    val value = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            extra(PointF(e.x, e.y))
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            data()
            return true
        }
    })
}
