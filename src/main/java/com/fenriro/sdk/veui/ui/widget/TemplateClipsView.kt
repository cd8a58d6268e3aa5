/*
 * Draws the clips of a template as a row of rounded, outlined bars whose widths are proportional
 * to their durations. setDurations replaces the list and invalidates, and onDraw splits the width
 * left after the side padding and gaps among the clips by duration.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.fenriro.sdk.veui.R
import extensions.replaceWith
import log.logDebug

class TemplateClipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val clipHeightPx: Int by lazy(LazyThreadSafetyMode.NONE) { (24 * resources.displayMetrics.density).toInt() }
    private val clipOffsetPx: Int by lazy(LazyThreadSafetyMode.NONE) { (1 * resources.displayMetrics.density).toInt() }
    private val clipCornerRaudiusPx: Float by lazy(LazyThreadSafetyMode.NONE) { clipHeightPx * 0.5f }
    private val sideOffsetPx: Int by lazy(LazyThreadSafetyMode.NONE) { (5 * resources.displayMetrics.density).toInt() }
    private val strokePaint = Paint().apply {
        color = context.getColor(R.color.veBrandedStrokeColor)
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimensionPixelSize(R.dimen.ve_x1_5) * 1.25f
    }
    private val fillPaint = Paint().apply {
        color = context.getColor(R.color.veBrandedBackgroundColor)
    }

    private val durations = ArrayList<Long>()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (durations.isNotEmpty()) {
            // Worked example at density 1: width 300 and durations 1000, 2000, 3000 give
            // totalOffset 2 + 10 = 12 and speed 48, so the clips are 48, 96 and 144px wide,
            // totalling 288.
            val totalOffset = clipOffsetPx * (durations.size - 1).coerceAtLeast(0) + 2 * sideOffsetPx
            // Pixels per second of the summed clip durations
            val speed = 1000f * (measuredWidth - totalOffset) / durations.sum().toFloat()

            // bottom holds the running x end of the previous clip, and right is the y of the lower
            // edge (24 − 5 = 19px at density 1).
            var bottom = sideOffsetPx * 1f
            var top = sideOffsetPx * 1f
            var right = clipHeightPx * 1f - sideOffsetPx * 1f

            durations.forEachIndexed { index, duration ->
                val left = bottom + if (index > 0 && index < durations.size) clipOffsetPx else 0
                // Each clip is drawn twice: first the fill, then the stroke on top of it.
                bottom = left + duration * speed / 1000f
                canvas.drawRoundRect(
                    left,
                    top,
                    bottom,
                    right,
                    clipCornerRaudiusPx,
                    clipCornerRaudiusPx,
                    fillPaint
                )
                canvas.drawRoundRect(
                    left,
                    top,
                    bottom,
                    right,
                    clipCornerRaudiusPx,
                    clipCornerRaudiusPx,
                    strokePaint
                )
            }
        }
    }

    /**
     * The bars are redrawn from the new list on the next frame.
     */
    fun setDurations(newDurations: List<Long>) {
        logDebug("TemplateClipsView", "setDurations = $newDurations")
        durations.replaceWith(newDurations)
        invalidate()
    }
}
