/*
 * Clips the image to a rounded rectangle inside the padding, with the corner radius taken from the
 * riv_radius attribute or the radius property. The path is cached, and onDraw rebuilds it only
 * after radius changes or a measure pass.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import app.R

class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : androidx.appcompat.widget.AppCompatImageView(context, attrs, 0) {

    /**
     * False means the path must be rebuilt on the next draw; onDraw sets it to true once rebuilt.
     */
    private var dirty :Boolean = false

    private val path : Path = Path()

    var radius: Float = 0f
        set(value) {
            field = value
            dirty = false
            invalidate()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).apply {
            radius= getDimension(R.styleable.RoundedImageView_riv_radius, 0f)
        }.recycle()

    }

    override fun onDraw(canvas: Canvas) {
        if(!dirty) {
            with(path) {
                reset()
                // For a 100×100 view with 10 px padding and radius 8, the clip is the rectangle
                // from 10,10 to 90,90 with 8 px corners.
                addRoundRect(
                    RectF(
                        paddingStart.toFloat(),
                        paddingTop.toFloat(),
                        (width - paddingEnd).toFloat(),
                        (height - paddingBottom).toFloat()
                    ), radius, radius, Path.Direction.CW
                )
                dirty = true
            }
        }
        // Clipping before super.onDraw keeps the drawable inside the rounded shape.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        dirty=false
    }

}
