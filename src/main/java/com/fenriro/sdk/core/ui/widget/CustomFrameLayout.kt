/*
 * A frame layout that passes every touch event reaching its own onTouchEvent to one optional
 * listener.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?): FrameLayout(context,attrs, 0)  {
    private var motionEventListener: ((event:MotionEvent) -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        motionEventListener?.invoke(event)
        // Returning true claims the gesture from the down event on, so the later move and up
        // events also arrive here, even with no listener set.
        return true
    }

    fun setMotionEventListener(listener: (event: MotionEvent) -> Unit) {
        motionEventListener = listener
    }
}
