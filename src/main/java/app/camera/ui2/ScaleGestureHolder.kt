package app.camera.ui2

import android.content.Context
import android.view.ScaleGestureDetector

/** The camera preview's pinch detector ([primary]): each step of a pinch reports its scale factor to [secondary]. */
class ScaleGestureHolder(context: Context) {

    var secondary: (Float) -> Unit = {}

    val primary = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            secondary(detector.scaleFactor)
            return true
        }
    })
}
