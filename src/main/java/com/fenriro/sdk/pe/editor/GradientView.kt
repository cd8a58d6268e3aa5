/*
 * Fills its whole bounds with paint on each draw, but only while gradient is non-null; the
 * gradient serves only as that on/off check here.
 */
package com.fenriro.sdk.pe.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

internal class GradientView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val paint = Paint()
    var gradient: LinearGradient? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        gradient?.let {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }
}
