/*
 * Custom view that draws one centered countdown number, driven by a Timer whose CountdownTask
 * updates text, size and alpha every millisecond. start resets the counters and replaces any
 * running timer. onDraw reads the fields the task writes, and the listener hears the start and
 * each full second.
 */
package app.gallery.host

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import java.text.NumberFormat
import java.util.Timer

class CountdownView(context: Context) : View(context, null, 0) {
    val paint: TextPaint
    val baselineOffset: Float
    var baseTextSize = 120f
    var textSize: Float = 0f
    val format: NumberFormat = NumberFormat.getInstance()
    var text = ""
    var textAlpha = 255
    var millisInSecond = 0
    var timer: Timer? = null
    var elapsedTicks = 0
    var isAnimating = false

    @JvmField
    var listener: CountdownAnimatorListener? = null

    init {
        baseTextSize = 120f
        val typedArray = context.obtainStyledAttributes(null as AttributeSet?, StyleableAttrs.textAttrs)
        // Attribute index 1 gives the base size in pixels, or 120 if absent, and index 0 gives the
        // text color.
        baseTextSize = typedArray.getDimensionPixelSize(1, 120).toFloat()
        val textColor = typedArray.getColor(0, -1)
        textSize = baseTextSize
        typedArray.recycle()

        paint = TextPaint().apply {
            textSize = this@CountdownView.textSize
            color = textColor
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }
        // Half the sum of ascent and descent. Subtracting it from the mid-height in onDraw centers
        // the glyphs vertically rather than placing the baseline at the center.
        baselineOffset = (paint.descent() + paint.ascent()) / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.textSize = textSize
        paint.alpha = textAlpha
        canvas.drawText(
            text,
            width / 2.0f,
            (height / 2).toFloat() - baselineOffset,
            paint
        )
    }

    fun start(duration: Long) {
        elapsedTicks = 0
        millisInSecond = 0
        isAnimating = true
        listener?.onAnimationStart(ValueAnimator())
        timer?.cancel()
        val newTimer = Timer()
        timer = newTimer
        // A fixed-rate period of 1 ms makes each tick about one millisecond, so duration is
        // counted in milliseconds.
        newTimer.scheduleAtFixedRate(CountdownTask(this@CountdownView, duration), 0L, 1L)
    }

    fun setAnimatorListener(listener: CountdownAnimatorListener?) {
        this.listener = listener
    }
}
