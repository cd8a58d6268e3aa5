/*
 * Draws coloured vertical bands for timeline entries, each spanning a fraction of the view's
 * width, clipped to a rounded rectangle. Setting effectsList or cornerRadius triggers a redraw,
 * onSizeChanged rebuilds the clip path, and onDraw applies that path before painting. Touch events
 * are always consumed, and unrecognized actions are logged.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import app.utils.LogConfig
import editor.effects.TimelineEntryPosition
import app.util4.SdkLog
import overlay.OnTouchCallback

internal class TimelineEffectsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Each entry's startPosition and endPosition are read as fractions of the view width, and its
     * colorInt fills the band.
     */
    var effectsList: ArrayList<TimelineEntryPosition> = ArrayList()
        set(value) {
            field = value
            invalidate()
        }

    var onTouchCallback: OnTouchCallback?
        get() = null
        set(_) {}

    var cornerRadius = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val rect = Rect()
    private val paint = Paint()
    private val clipPath = Path()

    /**
     * The clip is applied first, so every band is cut to the rounded outline built at the last
     * size change.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        effectsList.forEach {
            val color = it.colorInt
            paint.color = color

            // In RTL the fractions are measured from the right edge: with width 400, start 0.25
            // and end 0.5, the band runs from 200 to 300, compared with 100 to 200 in LTR.
            val pair = if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                Pair(
                    (width * it.startPosition).toInt(),
                    (width * it.endPosition).toInt()
                )
            } else {
                Pair(
                    width - (width * it.endPosition).toInt(),
                    width - (width * it.startPosition).toInt()
                )
            }

            // Each band fills the full height of the view.
            rect.set(pair.first, 0, pair.second, height)
            canvas.drawRect(rect, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path uses the cornerRadius in effect when the size changes.
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    /**
     * Returns true for every event, so this view keeps the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            val x: Float = it.x / width
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {

                }
                MotionEvent.ACTION_MOVE -> {

                }
                MotionEvent.ACTION_UP -> {

                }
                else -> {
                    // Actions other than down, move and up, such as cancel, go to the platform
                    // log, and also to SdkLog when a logger is configured.
                    val message = "Unhandled motion event = ${it.action}"
                    Log.w(TAG, message)
                    if (LogConfig.logger != null) {
                        SdkLog.log(TAG, message)
                    }
                }
            }
        }
        return true
    }

    private companion object {
        private const val TAG = "TimelineEffectsView"
    }
}
