/*
 * A timeline segment view whose width encodes its duration and whose drawing is clipped to a
 * rounded rectangle. setDuration multiplies milliseconds by msPerPixel to get a width. The clip
 * path is rebuilt on each size change. setRecordingProgress seeks the attached animator only while
 * recording is true.
 */
package app.camera.ui2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import kotlin.math.roundToInt

class TimelineSegmentView(context: Context) : View(context) {

    /**
     * The clip path reads this radius only in onSizeChanged, so a new value shows once the view's
     * size changes.
     */
    var cornerRadius = 0
        set(value) {
            field = value
            requestLayout()
        }

    var animator: ValueAnimator? = null
    var animating = false
    var recording: Boolean = false
    var msPerPixel: Double = 0.0

    var durationMs: Long = -1
    private val clipPath = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        clipPath.reset()
        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            Path.Direction.CW
        )
    }

    fun setColor(@ColorInt color: Int) {
        setBackgroundColor(color)
    }

    fun setDuration(durationMs: Long) {
        // This replaces any existing layout params. For example, 2000 ms with msPerPixel 0.05
        // gives a segment 100 px wide that fills the parent's height.
        setLayoutParams(
            LinearLayout.LayoutParams(
                (durationMs * msPerPixel).roundToInt(),
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        this.durationMs = durationMs
    }

    fun setRecordingProgress(progressMs: Long) {
        if (recording) {
            animator?.currentPlayTime = progressMs
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.clipPath(clipPath)
        super.draw(canvas)
    }
}
