/*
 * Draws a horizontal duration bar for video recording: a rounded track filled from the left up to
 * the recorded duration, evenly spaced ticks, and a draggable vertical indicator. Touches move the
 * indicator, held between the end of the recorded part and the right edge. Each move reports the
 * requested duration through onActionCallback; that value comes from the indicator's x and is
 * rounded down to 100 ms. durationToX and xToDuration map the min-to-max range across the view's
 * width, and setting the min, max or recorded duration only triggers a redraw. onSizeChanged
 * rebuilds the rounded clip path that onDraw fills and outlines.
 */
package com.fenriro.sdk.cameraui.ui.widget

import cameraoverlay.CameraOverlayStyleables
import app.camera.ui2.DurationCallback
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.doOnLayout
import kotlin.math.max
import kotlin.math.min

/**
 * This class is responsible for visual representation of video duration
 */
class VideoDurationTimeline(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    private var outlinePaint = Paint()
    private var recordedPaint = Paint()
    private var tickPaint = Paint().apply { isAntiAlias = true }
    private var recordedTickPaint = Paint().apply { isAntiAlias = true }
    private var indicatorPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var tickWidth: Float = 0F
    private var tickHeightRatio: Float = 0F
    private var tickStepMs: Long = 0L
    private var cornerRadius: Float = 0F
    private var clipPath = Path()
    private var disabledAlpha: Float = 0F
    /**
     * Indicator position in view pixels, from the recorded limit up to width. It starts at width
     * after the first layout, so the full maximum is requested until the user drags.
     */
    private var indicatorX: Float = 0F

    /**
     * While this is null, notifyRequestedDuration sends nothing.
     */
    var onActionCallback: DurationCallback? = null

    /** LayoutChangeListener kind 2's names: the indicator's place (the laid-out width puts it at the end) and the report of the requested duration. */
    var w: Int
        get() = indicatorX.toInt()
        set(value) { indicatorX = value.toFloat() }

    /**
     * Sends the current requested duration to onActionCallback, exactly as notifyRequestedDuration
     * does.
     */
    fun b() = notifyRequestedDuration()

    /**
     * Min requested video duration
     */
    var minDurationMs: Long = 0
        set(value) {
            field = value
            // Only redraws; the indicator stays where it is and no new duration is reported.
            invalidate()
        }

    /**
     * Max requested video duration
     */
    var maxDurationMs: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Duration of already recorded video
     */
    var recordedDurationMs: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    init {
        // A view is normally not laid out while its constructor runs, so the width is usually
        // known only in the doOnLayout branch.
        if (isLaidOut && !isLayoutRequested) {
            indicatorX = width.toFloat()
            notifyRequestedDuration()
        } else {
            /**
             * If the view is not laid out yet then put indicator at end position after next layout
             */
            doOnLayout {
                indicatorX = width.toFloat()
                notifyRequestedDuration()
            }
        }

        // Each attribute index falls back to a resource default when the layout omits it: tick
        // height ratio 0.2, tick step 1000 ms and disabled alpha 0.5.
        context.obtainStyledAttributes(attrs, CameraOverlayStyleables.VideoDurationTimeline).run {
            outlinePaint.color = getColor(3, context.getColor(2131099699))
            recordedPaint.color = getColor(9, context.getColor(2131100707))
            tickWidth = getDimension(
                8,
                context.resources.getDimension(2131166320)
            )
            tickHeightRatio = getFloat(6, 0.2F)
            tickStepMs = getInt(7, 1000).toLong()
            tickPaint.color =
                getColor(4, context.getColor(2131100562))
            recordedTickPaint.color =
                getColor(10, context.getColor(2131100704))
            indicatorPaint.apply {
                strokeWidth = getDimension(
                    2,
                    context.resources.getDimension(2131166321)
                )
                color = getColor(1, context.getColor(2131100702))
            }
            cornerRadius = getDimension(
                0,
                context.resources.getDimension(2131166319)
            )
            disabledAlpha = getFloat(5, 0.5F)

            recycle()
        }
    }

    fun durationToX(durationMs: Long): Float {
        // Converts a duration measured from minDurationMs into pixels. Example: width 1000, min 0,
        // max 10000 and duration 3000 give 1000 / 10000 * 3000 = 300. A max of 0 returns 0.
        return if (maxDurationMs == 0L) 0F else width.toFloat() / (maxDurationMs - minDurationMs) * durationMs
    }

    private fun xToDuration(x: Float): Long {
        // Inverse of durationToX that adds minDurationMs back. Example: width 1000, min 2000, max
        // 12000 and x 500 give 10000 * 500 / 1000 = 5000, plus 2000 = 7000.
        return ((maxDurationMs - minDurationMs) * x / width).toLong() + minDurationMs
    }

    private fun notifyRequestedDuration() {
        val callback = onActionCallback
        if (callback != null) {
            val requestedDurationMs = getRequestedDurationMs()
            callback.onRequestedDurationChanged(requestedDurationMs)
        }
    }

    /**
     * Calculate requested duration based on indicator position, rounded down to 100 ms
     * @return requested video duration
     */
    fun getRequestedDurationMs(): Long {
        // Integer division followed by multiplication drops the last two digits, so a raw 4370 ms
        // becomes 4300.
        return xToDuration(indicatorX) / 100 * 100
    }

    override fun onDraw(canvas: Canvas) {
        // Recorded time is measured from minDurationMs and floored at zero, so a recorded duration
        // below the minimum fills nothing.
        var recordedX = durationToX(max(recordedDurationMs - minDurationMs, 0L))

        // Fill the recorded part, clipped to the rounded outline
        val tickClipPath = Path()
        var tickRecordedClipPath = Path()
        tickRecordedClipPath.addRect(0F, 0F, recordedX, canvas.height.toFloat(), Path.Direction.CW)
        tickClipPath.addPath(clipPath)
        // Path.op with two path arguments sets tickClipPath to their intersection: the part of the
        // rounded outline left of recordedX.
        tickClipPath.op(tickRecordedClipPath, clipPath, Path.Op.INTERSECT)

        canvas.drawPath(tickClipPath, recordedPaint)
        canvas.drawPath(clipPath, outlinePaint)

        val indicatorHalfWidth = indicatorPaint.strokeWidth / 2
        val ticksStartX = indicatorPaint.strokeWidth

        // Example: min 0, max 10000 and step 1000 give 10 ticks. With width 1000 and tickWidth 4,
        // stepX = (1000 - 4 * 11) / 10 = 95.6 px of gap per slot.
        val ticksCount = ((maxDurationMs - minDurationMs) / tickStepMs).toInt()
        val stepX = (canvas.width.toFloat() - tickWidth * (ticksCount + 1)) / ticksCount
        val tickH = canvas.height * tickHeightRatio
        val tickY = (canvas.height - tickH) / 2
        val tickYBottom = tickY + tickH
        // Indices run from 1 to ticksCount - 1, so no tick sits at either end of the track. Every
        // tick is also shifted right by the indicator's stroke width.
        for (tickIndex in 1 until ticksCount) {
            val tickX = tickIndex * tickWidth + tickIndex * stepX + ticksStartX
            val tickXRight = tickX + tickWidth
            // A tick takes the recorded colour only when its whole width lies inside the filled
            // part.
            val paint =
                if (tickXRight <= recordedX) recordedTickPaint else tickPaint
            canvas.drawRect(
                tickX,
                tickY, tickXRight, tickYBottom, paint
            )
        }

        // The half-stroke offset keeps the line whole at x = 0, and the cap at width minus stroke
        // keeps it inside on the right. With stroke 4 and width 1000, an indicator at 1000 is
        // drawn at 996.
        val indicatorXWithOffset =
            min(
                indicatorX + indicatorHalfWidth,
                canvas.width - indicatorPaint.strokeWidth
            )
        // Both ends are inset by half the stroke so the round caps stay within the view's height.
        canvas.drawLine(
            indicatorXWithOffset,
            indicatorHalfWidth,
            indicatorXWithOffset,
            canvas.height - indicatorHalfWidth,
            indicatorPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0F,
                0F,
                width.toFloat(),
                height.toFloat()
            ),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While disabled, events are consumed but the indicator never moves and nothing is
        // reported.
        if (!isEnabled) return true
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Stops the parent from taking over the gesture, for example by scrolling, once a
            // touch starts here.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                indicatorX = event.x
                // Keeps the indicator from being dragged left of the part already recorded. This
                // passes the offset from the minimum, as onDraw
                // does.
                val limitX = if (recordedDurationMs == 0L) 0F else durationToX(max(recordedDurationMs - minDurationMs, 0L))
                // Example: width 1000, min 0, max 10000 and recorded 3000 give limitX 300. A touch
                // at x 100 leaves the indicator at 300, which requests 3000 ms.
                indicatorX = indicatorX.coerceAtLeast(limitX)
                indicatorX = indicatorX.coerceAtMost(width.toFloat())
                notifyRequestedDuration()
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Reports the final value again when the finger lifts.
                notifyRequestedDuration()
                invalidate()
                return true
            }
        }

        invalidate()
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The whole view fades to disabledAlpha while disabled.
        alpha = if (enabled) 1F else disabledAlpha
    }

}
