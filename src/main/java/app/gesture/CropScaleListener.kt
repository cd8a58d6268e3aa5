/*
 * Handles pinch-scale events by mode: modes 0 and 1 pass the scale factor and two of the target's
 * own fields to a method on one of two crop-view types, while any other mode turns the finger-span
 * change into a bounded value handed to a DispatchingLambda over a MultiFacadeAdapter; every
 * branch returns true.
 */
package app.gesture

import android.view.ScaleGestureDetector
import app.timeline.MultiFacadeAdapter
import app.videoeditor.DispatchingLambda
import com.fenriro.sdk.core.ui.crop.GestureCropImageView
import com.bumptech.glide.d_2

/**
 * Scale listener for crop views and [MultiFacadeAdapter] targets; [mode] selects how [target] is handled.
 */
class CropScaleListener(val mode: Int, val target: Any) :
  ScaleGestureDetector.SimpleOnScaleGestureListener() {
  override fun onScale(detector: ScaleGestureDetector): Boolean =
    when (mode) {
      0 -> {
        val target = this.target as GestureCropImageView
        target.e(detector.scaleFactor,target.i0,target.j0)
        true
      }
      1 -> {
        val target = this.target as com.yalantis.ucrop.view.GestureCropImageView
        target.h(detector.scaleFactor,target.s0, target.t0)
        true
      }
      else -> {
        val diff: Float = detector.currentSpan - detector.previousSpan
        val onChanged = DispatchingLambda(15, target as MultiFacadeAdapter)
        if (diff != 0.0f) {
          // Accumulated pinch value, kept within 0..1000
          d_2.a = d_2.a + diff * 0.5f
          // E.g. 990 plus half of a 40-pixel span increase gives 1010, which is clamped to 1000.
          d_2.a = Math.min(1000.0f, Math.max(d_2.a, 0.0f))
          onChanged.invoke(d_2.a.toInt())
        }
        true
      }
    }
}
