package com.fenriro.sdk.veui.ui.widget.timeline

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * The voice recording's span on the single timeline (the timeline editor's record button): [w]
 * where it starts and [x] where it ended, in the timeline's pixels, and [v] while it records (the
 * span then runs to the playhead). The container draws it over its video strip.
 */
class RecordingMarks(private val container: TimelineContainerView) {
    var w = 0
        set(value) {
            field = value
            container.invalidate()
        }
    var x = 0
        set(value) {
            field = value
            container.invalidate()
        }
    var v = false
        set(value) {
            field = value
            container.invalidate()
        }

    private val paint = Paint().apply { color = Color.argb(102, 255, 0, 0) }

    /** Draws the span (nothing before a recording) over the strip's height. */
    fun draw(canvas: Canvas) {
        val end = if (v) container.timelineScrollX else x
        if (end <= w) return
        val strip = container.binding.videoContainer
        val offset = container.timelineStartPadding - container.timelineScrollX
        canvas.drawRect(
            (offset + w).toFloat(), strip.top.toFloat(), (offset + end).toFloat(), strip.bottom.toFloat(), paint,
        )
    }
}
