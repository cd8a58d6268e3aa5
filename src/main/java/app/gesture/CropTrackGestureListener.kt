package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import app.frame.DataHolder
import com.fenriro.sdk.core.ui.crop.GestureCropImageView
import com.fenriro.sdk.core.ui.widget.TrackCutView
import oe.TexturePreview
import app.math.MathUtils

/**
 * Gesture listener for crop views, the track cut view and [DataHolder] targets; [mode] selects how [target] is handled.
 */
class CropTrackGestureListener(
  val mode: Int,
  val target: Any,
) : GestureDetector.SimpleOnGestureListener() {
  
  /**
   * Modes 0 and 2 pan the crop image against the finger distance; mode 1 scrolls the track view.
   */
  override fun onScroll(
    e1: MotionEvent?,
    e2: MotionEvent,
    distanceX: Float,
    distanceY: Float,
  ): Boolean =
    when (mode) {
      0 -> {
        (target as GestureCropImageView).f(-distanceX, -distanceY)
        true
      }
      1 -> {
        val target = this.target as TrackCutView
        // The new scroll offset is clamped to 0..maxScrollX; e.g. scrollX 90, distance 20 and maxScrollX 100 give
        // 100.
        var proposedPosition: Int =
          MathUtils.roundToInt(target.getScrollX() + distanceX)
        if (proposedPosition <= 0) {
          proposedPosition = 0
        }
        val scrollRange = target.maxScrollX
        if (proposedPosition > scrollRange) proposedPosition =
          scrollRange
        target.scrollTo(proposedPosition, 0)
        target.reportTrimStart(proposedPosition, true)
        // dragged is true after a drag and false after a fling; onDown reports the position again only
        // when it is true.
        target.dragged = true
        true
      }
      2 -> {
        (target as com.yalantis.ucrop.view.GestureCropImageView).d(-distanceX, -distanceY)
        true
      }
      else -> super.onScroll(e1, e2, distanceX, distanceY)
    }
  
  override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean =
    when (mode) {
      1 -> {
        val target = this.target as TrackCutView
        // A running fling is stopped first; velocity is negated so the content follows the swipe,
        // bounded horizontally to 0..maxScrollX with no vertical travel.
        target.scroller.forceFinished(true)
        target.scroller.fling(
          target.scrollX, 0, -velocityX.toInt(), 0, 0,
          target.maxScrollX, 0, 0
        )
        target.postInvalidateOnAnimation()
        target.dragged = false
        true
      }
      else -> super.onFling(e1, e2, velocityX, velocityY)
    }
  
  override fun onSingleTapConfirmed(e: MotionEvent): Boolean =
    when (mode) {
      3 -> {
        // A target that doesn't match its mode fails with ClassCastException.
        val obj = (target as DataHolder).data as TexturePreview
        obj.handleTap(e, e.x, e.y)
        true
      }
      else -> super.onSingleTapConfirmed(e)
    }
  
  override fun onDown(e: MotionEvent): Boolean =
    when (mode) {
      1 -> {
        val target = this.target as TrackCutView
        val scroller = target.scroller
        
        // Touching during a fling stops it at the current offset and reports that offset as where the scroll stopped.
        if (!scroller.isFinished) {
          scroller.forceFinished(true)
          target.postInvalidateOnAnimation()

          target.reportTrimStart(target.scrollX, true)
        }
        
        if (target.dragged) {
          target.reportTrimStart(target.scrollX, true)
        }
        
        true
      }
      else -> super.onDown(e)
    }
  
  override fun onDoubleTap(e: MotionEvent): Boolean =
    when (mode) {
      0 -> {
        val target = this.target as GestureCropImageView
        // Zoom target is capped at maxScale and passed as a delta; e.g. current 1.5 and target 3
        // give 1.5.
        val targetScale = if (target.doubleTapTargetScale > target.maxScale) target.maxScale else target.doubleTapTargetScale
        val focusX = e.x
        val focusY = e.y
        target.b0 = ScaleRunnable(target,target.currentScale, targetScale - target.currentScale, focusX, focusY)
        target.post(target.b0)
        super.onDoubleTap(e)
      }
      2 -> {
        val target = this.target as com.yalantis.ucrop.view.GestureCropImageView
        val targetScale = if (target.doubleTapTargetScale > target.maxScale) target.maxScale else target.doubleTapTargetScale
        val focusX = e.x
        val focusY = e.y
        target.j0 = ScaleRunnable(
          target,
          target.currentScale, targetScale - target.currentScale, focusX, focusY
        )
        target.post(target.j0)
        super.onDoubleTap(e)
      }
      3 -> {
        ((target as DataHolder).extra as Function0<*>).invoke()
        true
      }
      else -> super.onDoubleTap(e)
    }
}
