/*
 * Draws a spinning loading indicator: a full ring stroked with a sweep gradient, overlaid by a
 * white arc whose start and length come from an endlessly repeating ValueAnimator. The animator
 * starts on attach or when the view becomes visible, and stops on detach or when it is hidden.
 * Each update writes gradientAngle and arcSweep and invalidates, and onDraw reads them.
 * onSizeChanged must run before the first draw, since it sizes circleDrawArea and the gradient
 * paint is built lazily from that area's center.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.res.Resources
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.Log
import android.view.View
import app.R
import app.utils.LogConfig
import app.util4.SdkLog

class ThrobberView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private var gradientAngle = 0
    private var arcSweep = 0
    private var isViewVisible = false
    private val circleDrawAreaLazy = lazy(LazyThreadSafetyMode.NONE) { RectF() }
    private val circleDrawArea by circleDrawAreaLazy
    /**
     * Read once when animator is built during construction, so assigning it later does not change
     * the animator's duration.
     */
    var duration: Long = ANIMATION_DURATION
    private var width: Float
    private var circleColors: IntArray
    /**
     * Built on the first onDraw, after onSizeChanged has set circleDrawArea, so the gradient is
     * centered on the ring; that center then stays fixed.
     */
    private val gradientPaintLazy = lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@ThrobberView.width
            shader = SweepGradient(
                circleDrawArea.centerX(),
                circleDrawArea.centerY(),
                circleColors,
                null
            )
        }
    }
    private val gradientPaint by gradientPaintLazy
    private val whitePaintLazy = lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@ThrobberView.width
            color = Color.WHITE
        }
    }
    private val whitePaint by whitePaintLazy

    // Canvas rotation applied to the gradient circle
    private var rotation = ANGLE_ARC_SWEEP / 2

    // The arc's start and sweep and the ring's rotation, under the names AnimatorUpdateHandler animates.
    var longPressTask: Int
        get() = gradientAngle
        set(value) { gradientAngle = value }
    var getTouchAction: Int
        get() = arcSweep
        set(value) { arcSweep = value }
    var selectorTask: Int
        get() = rotation
        set(value) { rotation = value }

    private val animator = ValueAnimator().apply {
        setIntValues(0, 3 * ANGLE_ARC_SWEEP)
        repeatCount = ValueAnimator.INFINITE
        duration = this@ThrobberView.duration

        // The parity of whole 2200 ms periods of play time makes arcSweep 0 or 540: at 3000 ms,
        // 3000/2200 = 1, so 3*1*180 = 540. gradientAngle is the animated value plus 360, modulo
        // 180: 200 gives 560 % 180 = 20.
        addUpdateListener { valueAnimator ->
            arcSweep = 3 * ((valueAnimator.currentPlayTime / ANGLE_DURATION) % 2).toInt() * ANGLE_ARC_SWEEP
            gradientAngle =
                ((valueAnimator.animatedValue as Int + FULL_CIRCLE_ANGLE) % ANGLE_ARC_SWEEP)
            invalidate()
        }
    }

    init {
        width = context.resources.getDimension(R.dimen.throbber_round_stroke_width)
        circleColors = context.resources.getIntArray(R.array.default_throbber_circle_colors)

        // Turns the whole view 90 degrees counterclockwise, so arc angle 0 shows at the top; the
        // initial +90 canvas turn in onDraw cancels this for the gradient ring.
        setRotation(-ANGLE_ARC_SWEEP / 2f)

        with(context.obtainStyledAttributes(attrs, R.styleable.ThrobberView)) {
            width = getDimension(R.styleable.ThrobberView_android_width, width)

            // With no attribute resId is 0, getIntArray throws NotFoundException and the default
            // colors stay; arrays with fewer than two entries are also ignored, since
            // SweepGradient needs at least two colors.
            val resId = getResourceId(R.styleable.ThrobberView_throbberCircleColorsRes, 0)
            try {
                this@ThrobberView.resources.getIntArray(resId).let {
                    if (it.size >= 2) {
                        circleColors = it
                    }
                }
            } catch (e: Resources.NotFoundException) {
                Log.w("ThrobberView", "Circle colors resource array not found", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.warn("ThrobberView", "Circle colors resource array not found")
                }
            }
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimator(animator)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Subtracting the stroke width keeps the whole stroke inside the smaller side: w=100,
        // h=80, stroke 8 gives radius 36 and area 14,4 to 86,76.
        val radius = (minOf(w, h) - width) / 2f
        circleDrawArea.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.rotate(rotation.toFloat(), measuredWidth / 2f, measuredHeight / 2f)
        canvas.drawArc(circleDrawArea, ZERO.toFloat(), FULL_CIRCLE_ANGLE.toFloat(), false, gradientPaint)
        canvas.restore()
        canvas.drawArc(
            circleDrawArea,
            gradientAngle.toFloat(),
            arcSweep.toFloat(),
            false,
            whitePaint
        )
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // isViewVisible remembers the last state, so start or cancel runs only when visibility
        // actually changes.
        if (isViewVisible != isVisible) {
            isViewVisible = isVisible
            if (isVisible) {
                animator.start()
            } else {
                cancelAnimator(animator)
            }
        }
    }

    private fun cancelAnimator(animator: ValueAnimator) =
        with(animator) {
            // Only a running animator is ended and canceled; an idle one is left alone.
            if (isRunning) {
                end()
                cancel()
            }
        }

    companion object {

        private const val ANGLE_ARC_SWEEP = 180
        private const val FULL_CIRCLE_ANGLE = 360
        private const val ZERO = 0
        private const val ANGLE_DURATION = 2200
        private const val ANIMATION_DURATION: Long = 2200
    }
}
