/*
 * Draws an optional outline around a view that may be scaled, keeping the outline's on-screen
 * thickness steady.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class WeathermanView(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {

    var showBorder = false

    private val borderWidthLazy = lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(2131166326) }
    private val borderWidth by borderWidthLazy

    private val borderPaint = Paint().apply {
        color = context.getColor(2131100562)
        style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val scale = if (scaleX < 0.1f) 0.1f else scaleX
        // Dividing by scaleX cancels the view's scale, so borderWidth 4 at scale 0.5 strokes 8,
        // which appears as 4. The 0.1 floor keeps tiny scales from inflating the stroke.
        val fixedBorderWidth = borderWidth / scale
        borderPaint.strokeWidth = fixedBorderWidth
        if (showBorder) {
            canvas.drawRect(0f, 0f, measuredWidth * 1.0f, measuredHeight * 1.0f, borderPaint)
        }
    }
}
