/*
 * Draws a speed slider centred at the midpoint of a 0–100 range. onDraw paints a filled bar from
 * the centre towards the thumb, to the left below 50 and to the right above 50, and then lets the
 * seek bar draw its thumb on top.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.fenriro.sdk.veui.R

class SpeedSeekBar(context: Context, attrs: AttributeSet) :
    AppCompatSeekBar(context, attrs) {

    /**
     * Progress 50 is the neutral centre, and each half spans 50 steps.
     */
    init {
        // Split in halfs
        max = 100
        progress = 50
    }

    private val activeColor: Int by lazy(LazyThreadSafetyMode.NONE) { context.getColor(R.color.veBrandedFillColor) }
    private val seekbarHeight: Int by lazy(LazyThreadSafetyMode.NONE) { (16 * resources.displayMetrics.density).toInt() }
    private val centerHeight get() = height / 2
    private val centerWidth get() = width / 2
    /**
     * For example, a 400px width gives 200 / 50 = 4px per step.
     */
    private val widthPerHalfProgress get() = centerWidth / 50f
    private val bounds = Rect()
    private val activePaint = Paint()

    fun drawLeftHalf(canvas: Canvas) {
        // At width 400 and progress 25, the bar spans from 100 to 200.
        val leftBound = (progress * widthPerHalfProgress).toInt()
        bounds.apply {
            left = leftBound
            top = centerHeight - seekbarHeight / 2
            right = centerWidth
            bottom = centerHeight + seekbarHeight / 2
        }
        activePaint.color = activeColor
        canvas.drawRect(bounds, activePaint)
    }

    fun drawRightHalf(canvas: Canvas) {
        // At width 400 and progress 75, the bar spans from 200 to 200 + 25 × 4 = 300.
        val rightBound = centerWidth + ((progress - 50) * widthPerHalfProgress).toInt()
        bounds.apply {
            left = centerWidth
            top = centerHeight - seekbarHeight / 2
            right = rightBound
            bottom = centerHeight + seekbarHeight / 2
        }
        activePaint.color = activeColor
        canvas.drawRect(bounds, activePaint)
    }

    /**
     * At progress 50 nothing is filled. The bar is drawn before super so that the thumb is painted
     * over it.
     */
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        if (progress > 50) {
            drawRightHalf(canvas)
        }
        if (progress < 50) {
            drawLeftHalf(canvas)
        }
        super.onDraw(canvas)
    }
}
