/*
 * A touch view that picks saturation and brightness for one hue on a rectangle. setColor keeps
 * only the hue of the colour it is given. updateShader paints a horizontal gradient from a tinted
 * white to the pure hue, multiplied by a vertical gradient from a tinted white to a tinted black.
 * A touch sets the selected point, and updateSelectedColor turns x into saturation and y into
 * value, stores the colour and calls onColorSelectedCallback. Both updates need a laid-out size,
 * so onSizeChanged runs them once width and height exist.
 */
package com.fenriro.sdk.veui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt

class PhotoshopColorPickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cornerRadius by lazy(LazyThreadSafetyMode.NONE) { ResOps.dip(5f) }
    private val ringRadius by lazy(LazyThreadSafetyMode.NONE) { ResOps.dip(7f) }
    private val ringStrokeWidth by lazy(LazyThreadSafetyMode.NONE) { ResOps.dip(2f) }
    private val ringStrokePaint by lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = ringStrokeWidth
        }
    }
    /**
     * Starts half a stroke width in from the top-left corner, which gives saturation near 0 and
     * value near 1.
     */
    private var selectedPoint = PointF(ringStrokeWidth / 2f, ringStrokeWidth / 2f)
    private var shader: ComposeShader? = null
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
    }
    private var hue = 0f
    var selectedColor = Color.TRANSPARENT

    var onColorSelectedCallback: ((Int) -> Unit)? = null

    private fun updateSelectedColor() {
        val point = selectedPoint
        if (width <= 0 || height <= 0) {
            return
        }
        // With width 200, height 100 and point (50, 25), s = 0.25 and v = 1 - 0.25 = 0.75, so the
        // bottom edge is dark and the right edge is fully saturated.
        val s = point.x / width
        val v = 1 - point.y / height
        selectedColor = Color.HSVToColor(floatArrayOf(hue, s, v))
        onColorSelectedCallback?.invoke(selectedColor)
    }

    private fun updateShader() {
        if (width <= 0 || height <= 0) {
            return
        }
        // The top colour is the current hue at full saturation and value.
        val topColor = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        val topToBottom = LinearGradient(
            /* x0 = */ 0f,
            /* y0 = */ 0f,
            /* x1 = */ width.toFloat(),
            /* y1 = */ 0f,
            /* color0 = */ shadeColor(0.05f, Color.WHITE),
            /* color1 = */ topColor,
            /* tile = */ Shader.TileMode.CLAMP
        )

        val leftToRight = LinearGradient(
            /* x0 = */ 0f,
            /* y0 = */ 0f,
            /* x1 = */ 0f,
            /* y1 = */ height.toFloat(),
            /* color0 = */ shadeColor(0.1f, Color.WHITE),
            /* color1 = */ shadeColor(0.05f, Color.BLACK),
            /* tile = */ Shader.TileMode.CLAMP
        )
        // MULTIPLY multiplies the two gradients pixel by pixel, so the hue fades toward white on
        // the left and the colour darkens toward the bottom.
        shader = ComposeShader(topToBottom, leftToRight, PorterDuff.Mode.MULTIPLY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) {
            return
        }
        // The shader stays null until the first size change has built it.
        paint.shader = shader

        // draw background
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, paint)

        // draw a handler
        val point = selectedPoint ?: return

        // Keeps the ring inside the view by moving it one radius inward when it would come within
        // 1 px of an edge. For example, with ringRadius 14 and x 5, 5 - 14 < 1, so the ring is
        // drawn at x 19.
        val pointX = if (point.x - ringRadius < 1f) {
            point.x + ringRadius
        } else if (point.x + ringRadius >= measuredWidth) {
            point.x - ringRadius
        } else {
            point.x
        }

        val pointY = if (point.y - ringRadius < 1f) {
            point.y + ringRadius
        } else if (point.y + ringRadius >= measuredHeight) {
            point.y - ringRadius
        } else {
            point.y
        }

        // fillPaint is transparent, so only the white stroke drawn next shows.
        canvas.drawCircle(pointX, pointY, ringRadius, fillPaint)
        canvas.drawCircle(pointX, pointY, ringRadius, ringStrokePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
        updateSelectedColor()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                var x = event.x
                // Clamping to 0..width-1 keeps the point inside the view, so saturation stays just
                // below 1 even at the right edge.
                if (x < 0) {
                    x = 0f
                } else if (x > width - 1) {
                    x = width - 1f
                }
                var y = event.y
                if (y < 0) {
                    y = 0f
                } else if (y > height - 1) {
                    y = height - 1f
                }
                selectedPoint = PointF(x, y)
                updateSelectedColor()
                invalidate()
                return true
            }

            else -> return super.onTouchEvent(event)
        }
    }

    fun setColor(@ColorInt color: Int) {
        // Only the hue is kept and the selected point does not move, so the new colour is the new
        // hue at the current saturation and value.
        hue = floatArrayOf(0f, 0f, 0f).also { Color.colorToHSV(color, it) }[0]

        // Before layout the hue is only stored, and onSizeChanged applies it later.
        if (width > 0 && height > 0) {
            updateShader()
            updateSelectedColor()
            invalidate()
        }
    }

    companion object {
        /**
         * Scales red by 1 + shadeRatio, capped at 255, keeps green, and scales blue by 1 -
         * shadeRatio/2, with that factor floored at 0. For white and 0.05, red is 267.75 capped to
         * 255 and blue is 248.6, giving (255, 255, 248).
         */
        private fun shadeColor(shadeRatio: Float, @ColorInt baseColor: Int): Int {
            val r = (Color.red(baseColor).toFloat() * (1 + shadeRatio)).let {
                when {
                    it > 255f -> 255f
                    else -> it
                }
            }
            val g = Color.green(baseColor)
            val b = Color.blue(baseColor).toFloat() * (1 - shadeRatio * 0.5f).let {
                when {
                    it < 0f -> 0f
                    else -> it
                }
            }
            return Color.rgb(r.toInt(), g, b.toInt())
        }
    }
}
