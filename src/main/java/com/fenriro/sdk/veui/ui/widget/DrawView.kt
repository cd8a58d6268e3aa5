package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import drawing.DrawHistory
import editor.overlay.BrushParams
import editor.overlay.DrawViewRunnable
import editor.overlay.PathStroke
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A canvas for drawing by finger over the video. Touches are queued and turned into strokes by
 * DrawViewRunnable; each finished stroke can be undone and redone.
 */
class DrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    val touchEvents = ConcurrentLinkedQueue<MotionEvent>()
    val mainHandler = Handler(Looper.getMainLooper())
    val history = DrawHistory()

    /** Whether a run that drains [touchEvents] is already posted. */
    @Volatile
    var drawScheduled = false

    /** Told whether redo and undo are available, in that order, after each change. */
    var onRedoUndoChanged: (Boolean, Boolean) -> Any? = { _, _ -> }

    /** The paint of the next stroke, made from the brush. */
    var linePaint = paintOf(BrushParams(8f, Color.WHITE, 255, null))
        private set

    fun setParams(params: BrushParams) {
        linePaint = paintOf(params)
    }

    /** The drawing as an image of the view's size, or null while nothing is drawn or before the view is laid out. */
    val bitmap: Bitmap?
        get() = if (history.lines.isEmpty() || width <= 0 || height <= 0) null
        else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { drawLines(Canvas(it)) }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchEvents.add(MotionEvent.obtain(event))
        if (!drawScheduled) {
            drawScheduled = true
            mainHandler.post(DrawViewRunnable(this, 0))
        }
        return true
    }

    /** Ends the stroke being drawn: it joins the lines, and nothing is left to redo. */
    fun handleActionUp() {
        val path = history.currentPath ?: return
        history.lines.add(PathStroke(history, path, history.currentPaint ?: linePaint))
        history.undone.clear()
        history.currentPath = null
        mainHandler.post(DrawViewRunnable(this, 3))
    }

    /** Removes every stroke. */
    fun clear() {
        history.lines.clear()
        history.undone.clear()
        history.currentPath = null
        onRedoUndoChanged(false, false)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLines(canvas)
    }

    private fun drawLines(canvas: Canvas) {
        history.lines.forEach { canvas.drawPath(it.path, it.paint) }
        val path = history.currentPath
        val paint = history.currentPaint
        if (path != null && paint != null) {
            canvas.drawPath(path, paint)
        }
    }

    private fun paintOf(params: BrushParams) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = params.size
        color = params.color
        alpha = params.opacity
    }

    /** The class's static holder, as the DI module's kind 9 names it (it only touches it). */
    companion object V
}
