package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/*
    If you set permanent state to true you prevent setting image source (Drawable, Backdound drawable, bitmap or resource) to this view
 */
internal class PermanentImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
): AppCompatImageView(context,attrs, 0) {
    /**
     * While true, the four image and background setters below are silently ignored. Switching back
     * to false restores nothing.
     */
    var permanentState: Boolean = false

    override fun setBackgroundResource(resid: Int) {
        if (!permanentState){
            super.setBackgroundResource(resid)
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        if (!permanentState) super.setImageBitmap(bm)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        if (!permanentState) super.setImageDrawable(drawable)
    }

    override fun setImageResource(resId: Int) {
        if (!permanentState) super.setImageResource(resId)
    }
}
