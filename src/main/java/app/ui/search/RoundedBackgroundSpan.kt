/*
 * Fills a rounded background behind each line of an EditText, widened by the padding on the left
 * and right. Line bounds come from the view's current Layout rather than from the span's own
 * arguments. One Path is reused and filled with a paint in the given colour.
 */
package app.ui.search

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import app.util4.SdkLog
import app.utils.LogConfig
import java.lang.ref.WeakReference

class RoundedBackgroundSpan(val padding: Float, val cornerRadius: Float, backgroundColor: Int, textView: EditText) : LineBackgroundSpan {
    /**
     * The weak reference does not keep the view alive, so the view may be gone by draw time.
     */
    val textViewRef = WeakReference(textView)
    val rect = RectF()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    val path = Path()

    override fun drawBackground(
        canvas: Canvas,
        p: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int,
    ) {
        // Clearing the path first stops the previous line's shape from being drawn again. When
        // nothing is built, the empty path draws nothing.
        path.reset()
        val view = textViewRef.get() as TextView?
        val layout = view?.layout
        if (layout != null) {
            val lineLeft = layout.getLineLeft(lineNumber)
            val lineTop = layout.getLineTop(lineNumber).toFloat()
            val lineRight = layout.getLineRight(lineNumber) + padding
            val lineBottom = layout.getLineBottom(lineNumber).toFloat()
            // With padding 8, lineLeft 10 and lineRight 110, the rect runs from 2 to 118, a width
            // of 116.
            rect.set(lineLeft - padding, lineTop, lineRight, lineBottom)
            // Lines too narrow for the rounded corners get no background.
            if (!(rect.width() <= padding * 2f + 1f)) {
                // Each corner is a quadratic curve whose control point is the rect's corner. A
                // radius over half the line height makes the curves overlap.
                path.moveTo(rect.left + cornerRadius, rect.top)
                path.quadTo(rect.left, rect.top, rect.left, rect.top + cornerRadius)
                path.lineTo(rect.left, rect.bottom - cornerRadius)
                path.quadTo(rect.left, rect.bottom, rect.left + cornerRadius, rect.bottom)
                path.lineTo(rect.right - cornerRadius, rect.bottom)
                path.quadTo(rect.right, rect.bottom, rect.right, rect.bottom - cornerRadius)
                path.lineTo(rect.right, rect.top + cornerRadius)
                path.quadTo(rect.right, rect.top, rect.right - cornerRadius, rect.top)
                path.close()
            }
        } else {
            Log.w("RoundedBackgroundColor", "Try to get access to view that was destroyed.", null)
            if (LogConfig.immersiveScroll != null) {
                SdkLog.log("RoundedBackgroundColor", "Try to get access to view that was destroyed.")
            }
        }
        // drawPath is always called, even on the empty path when the view is gone or the line is
        // too narrow.
        canvas.drawPath(path, paint)
    }
}
