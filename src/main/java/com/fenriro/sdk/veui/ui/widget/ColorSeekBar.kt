package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import app.garnerex.MultiSeekBarListener

/**
 * A seek bar that picks a colour along the hue circle: its thumb [y] shows the colour at the
 * current progress, and [O] is told each colour that the user picks.
 */
class ColorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    val y = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        val size = (24 * resources.displayMetrics.density).toInt()
        setSize(size, size)
        setStroke((2 * resources.displayMetrics.density).toInt(), Color.WHITE)
    }

    var O: ((Int) -> Unit)? = null

    /** The colour at the current progress. */
    val currentColor: Int
        get() = c(progress)

    init {
        max = 360
        thumb = y
        y.setColor(c(progress))
        setOnSeekBarChangeListener(MultiSeekBarListener(7, this))
    }

    /** The fully saturated, bright colour whose hue is [progress] along the bar. */
    fun c(progress: Int): Int =
        Color.HSVToColor(floatArrayOf(360f * progress / max.coerceAtLeast(1), 1f, 1f))
}
