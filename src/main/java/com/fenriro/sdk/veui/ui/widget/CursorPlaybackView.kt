package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The playback cursor over a template's clips (TemplateClipBinding): a thin vertical line across the view's height. */
class CursorPlaybackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        val half = resources.displayMetrics.density
        canvas.drawRect(x - half, 0f, x + half, height.toFloat(), paint)
    }
}
