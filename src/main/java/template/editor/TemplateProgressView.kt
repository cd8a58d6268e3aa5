package template.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The template preview's playback line: how far the video has played of its whole duration, drawn
 * as a filled bar over a dim track (1500 of 6000 ms fills a quarter).
 */
class TemplateProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val trackPaint = Paint().apply { color = Color.argb(80, 255, 255, 255) }
    private val progressPaint = Paint().apply { color = Color.WHITE }
    private var durationMs = 0L
    private var positionMs = 0L

    fun setDuration(durationMs: Long) {
        this.durationMs = durationMs
        invalidate()
    }

    fun setPosition(positionMs: Long) {
        this.positionMs = positionMs
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), trackPaint)
        if (durationMs > 0) {
            val fraction = positionMs.coerceIn(0L, durationMs).toFloat() / durationMs
            canvas.drawRect(0f, 0f, width * fraction, height.toFloat(), progressPaint)
        }
    }
}
