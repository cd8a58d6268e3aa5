/*
 * Draws a filled oval in a solid color or a gradient, with a state-list drawable from resources
 * painted over it; onSizeChanged sizes both to the whole view.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import app.R

class ColorView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val gradientDrawable = GradientDrawable().also { it.shape = GradientDrawable.OVAL }
    /**
     * Null when the resource is not a StateListDrawable, in which case only the oval is drawn.
     */
    private val stateDrawable = context.getDrawable(R.drawable.effects_choose_color_selector) as? StateListDrawable

    public override fun onDraw(canvas: Canvas) {
        gradientDrawable.draw(canvas)
        stateDrawable?.draw(canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        gradientDrawable.setBounds(0, 0, w, h)
        stateDrawable?.setBounds(0, 0, w, h)
    }

    /** The list adapters' call for [color]. */
    fun setColor(value: Int) {
        color = value
    }

    /**
     * Renaming the generated setter leaves the JVM name setColor free for the explicit function
     * above, which would otherwise clash with it.
     */
    @set:JvmName("assignColor")
    var color: Int = 0
        set(value) {
            field = value
            gradientDrawable.setColor(value)
        }

    /**
     * color and colors both reconfigure the same GradientDrawable, so whichever is assigned last
     * decides the fill.
     */
    var colors: IntArray = IntArray(1){Color.WHITE}
        set(value) {
            field = value
            gradientDrawable.colors = value
        }

}
