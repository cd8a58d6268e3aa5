/*
 * An image view clipped to a rounded rectangle, with a StateListDrawable drawn on top of the
 * image. drawBorder switches that drawable between the activated state and the empty state, so the
 * drawable decides what a border looks like. onSizeChanged rebuilds the clip path and the drawable
 * bounds. Because of that, a new cornerRadius reaches the clip only at the next size change,
 * although the setter redraws at once.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import app.R
import app.util4.SdkLog
import app.utils.LogConfig

class BorderedImageView : AppCompatImageView {

    var drawBorder: Boolean = false
        set(value) {
            // The drawable is given the activated state when the flag is true and an empty state
            // otherwise, then redrawn.
            field = value
            borderDrawable.state = when {
                drawBorder -> intArrayOf(android.R.attr.state_activated)
                else -> intArrayOf()
            }
            invalidate()
        }

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val borderPath = Path()
    private var borderDrawable: StateListDrawable = StateListDrawable()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        context.obtainStyledAttributes(attrs, R.styleable.BorderedImageView).apply {
            cornerRadius = getDimension(R.styleable.BorderedImageView_corner_radius, 0f)
            setBorderDrawable(getResourceId(R.styleable.BorderedImageView_border_drawable, 0))
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The clip is set before super.onDraw so the image corners are cut. The border is drawn
        // afterwards, on top, and is cut by the same clip.
        canvas.clipPath(borderPath)
        super.onDraw(canvas)
        borderDrawable.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        borderPath.apply {
            reset()
            addRoundRect(
                RectF(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat()
                ),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
            )
        }

        // The border drawable always covers the whole view.
        borderDrawable.setBounds(0, 0, w, h)
    }

    fun setBorderDrawable(@DrawableRes drawableResId: Int) {
        // A missing id, including the default 0 from the attributes, throws
        // Resources.NotFoundException and is logged. The border then becomes an empty
        // StateListDrawable.
        val drawable: Drawable? = try {
            context.getDrawable(drawableResId)
        } catch (e: Resources.NotFoundException) {
            Log.w("ContextEx", "getDrawableOrNull", e)
            if (LogConfig.instance != null) {
                SdkLog.log("ContextEx", "getDrawableOrNull")
            }
            null
        }
        // A drawable that is not a StateListDrawable is also replaced by an empty one.
        borderDrawable = (drawable as? StateListDrawable) ?: StateListDrawable()
        // Before the first layout the size is 0 by 0; onSizeChanged sets the real bounds later.
        borderDrawable.setBounds(0, 0, width, height)
        borderDrawable.state = when {
            drawBorder -> intArrayOf(android.R.attr.state_activated)
            else -> intArrayOf()
        }
        requestLayout()
        invalidate()
    }
}
