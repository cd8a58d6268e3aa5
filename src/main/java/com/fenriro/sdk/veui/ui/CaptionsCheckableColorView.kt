/*
 * Draws a round colour swatch with a selector drawable over it, used as a checkable colour choice
 * for captions. onSizeChanged insets the oval by a margin dimension while the selector fills the
 * whole view, so the selector also covers the band around the swatch. setActivated switches the
 * selector's state and redraws.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.fenriro.sdk.veui.R

internal class CaptionsCheckableColorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val shapeDrawable = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    /**
     * Null if the resource is not a StateListDrawable; every use is null-safe, so the view then
     * draws only the swatch.
     */
    private val stateDrawable = context.getDrawable(R.drawable.bnb_captions_text_color_selector) as? StateListDrawable

    var color: Int = 0
        set(value) {
            field = value
            shapeDrawable.setColor(value)
        }

    /**
     * This gives the oval a gradient across these colours, while color gives it one solid fill;
     * whichever setter runs last decides the fill.
     */
    var colors: IntArray = intArrayOf(0xffffffff.toInt())
        set(value) {
            field = value
            shapeDrawable.colors = value
        }

    override fun onDraw(canvas: Canvas) {
        shapeDrawable.draw(canvas)
        stateDrawable?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val margin = resources.getDimension(R.dimen.bnb_captions_style_prefix_margin).toInt()
        shapeDrawable.setBounds(margin, margin, w - margin, h - margin)
        stateDrawable?.setBounds(0, 0, w, h)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // An empty state array puts the selector back to its default look.
        stateDrawable?.setState(if (activated) intArrayOf(android.R.attr.state_activated) else IntArray(0))
        invalidate()
    }
}
