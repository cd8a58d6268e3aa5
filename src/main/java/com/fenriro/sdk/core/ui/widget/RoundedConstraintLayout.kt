package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.Dimension
import androidx.constraintlayout.widget.ConstraintLayout
import app.R

/**
 * Clips its children to a rounded rectangle of cornerRadius pixels.
 */
class RoundedConstraintLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet, 0) {

    @Dimension
    var cornerRadius = 0
        set(value) {
            field = value
            // A layout at the same size does not call onSizeChanged, so the clip path is rebuilt
            // here for the current size and the view redrawn with it.
            onSizeChanged(width, height, width, height)
            invalidate()
            requestLayout()
        }

    private val clipPath = Path()

    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.RoundedConstraintLayout).apply {
            // Pixel size is rounded from the dimension. This assignment runs through the setter
            // and requests layout.
            cornerRadius = getDimensionPixelSize(R.styleable.RoundedConstraintLayout_radius, 0)
        }.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Only children drawn in dispatchDraw are clipped. The layout's own background is drawn
        // earlier and is not.
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path is rebuilt here and by the setter, from the size and cornerRadius. For example,
        // 200×80 with radius 16 gives 16 px corner arcs.
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0f,
                0f,
                width.toFloat(),
                height.toFloat()
            ),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            Path.Direction.CW
        )
    }
}
